/*
 * Connects the platform to a crypto exchange through its REST and websocket APIs, for a spot
 * account, a cross-margin account and an isolated-margin account, each keyed by the API key.
 * connect syncs a server-time offset, requests user-stream listen keys and fills the static symbol
 * cache from the exchange-info endpoint. It then opens one public market-data socket and one
 * user-stream socket per listen key, and each socket feeds its own consumer. Every REST call runs
 * inside runThrottled and passes its response back through a ResultHolder; signed calls append
 * recvWindow, timestamp and an HMAC-SHA256 signature. Order, cancel, open-order, trade, balance,
 * bar and tick methods translate between exchange JSON fields and the platform's MWOrder,
 * Execution, Balance, Bar2 and TickData objects.
 */
package com.melsanex.platform.service.binance;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtil;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums;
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
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.RateLimiter;
import com.melsanex.platform.service.history.ServiceAction;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.platform.service.history.TickResult;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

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
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import app.bars.Bar2;
import app.bars.TickData;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

import com.melsanex.platform.databean.OrderPresetStore;

/**
 * Exchange adapter built on ServiceBase; the BNProtocol passed to the super constructor is created
 * once per service instance.
 */
public class BNService extends ServiceBase {
  /**
   * Live REST and stream hosts, plus test-network hosts. The testnet flag set in connect chooses
   * between the pairs wherever a URL is built.
   */
  static final String SPOT_URL = "https://api.binance.com";
  static final String SPOT_STREAM_URL = "wss://stream.binance.com";
  static final String TESTNET_URL = "https://testnet.binance.vision";
  static final String TESTNET_STREAM_URL = "wss://testnet.binance.vision";

  /**
   * One consumer per user-data stream. reconnectUserStreams stops and replaces each of them, and
   * disconnect stops them.
   */
  private AccountStreamConsumer spotConsumer, crossConsumer, isoConsumer;

  public BNService() { super(new BNProtocol()); }

  /**
   * Only reconnects when the service already counts as connected; a refresh on a disconnected
   * service does nothing.
   */
  @Override protected void onRefresh() {
    if (isConnected()) {
      Util.log.info("BNService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @Override protected boolean usesThrottle() { return true; }
  @Override protected int throttleQueueSize() { return 70_000; }
  @Override protected int getDefaultFields() { return 300; }

  /**
   * The service record carries the credentials: its symbol field holds the API key, its exchange
   * field holds the secret, and a type of "TEST" in any case selects the test network. Any
   * non-MWException failure during setup is printed and rethrown as E_CONNECTION_FAILED.
   */
  @Override public boolean connect(ServiceRecord service, boolean connectOnly) throws MWException {
    try {
      apiKey = service.getSymbol();
      apiSecret = service.getExchange();
      testnet = Util.compareIgnoreCase(service.getType(), "TEST");

      // When supportsMargin() reports true, the method marks the service connected and returns at
      // once. It does no time sync, requests no listen keys and opens no sockets.
      if (supportsMargin()) {
        connected = true;
        return true;
      }

      // Get server time for time sync
      HttpResponse2 resp = httpGet(testnet ? TESTNET_URL : SPOT_URL, "/api/v3/time");
      if (resp.isSuccessful()) {
        JSONObject obj = new JSONObject(resp.getText());
          long serverTime = obj.getLong("serverTime", 0L);
          // The offset is server time minus local time. For example, a serverTime of 1,000,500
          // against a local clock of 1,000,000 stores 500. A missing or zero serverTime leaves the
          // offset unchanged.
          if (serverTime != 0) setTimeOffset2(serverTime - System.currentTimeMillis());
      }

      // Try to get listen key to test authentication
      connected = false;

      // Without an API key, no listen keys are requested and the connection carries market data
      // only.
      if (!Util.isEmpty(apiKey)) {
        spotListenKey = requestListenKey((testnet ? TESTNET_URL : SPOT_URL) + "/api/v3/userDataStream", null);
        // The cross-margin listen key is requested only on the live host; on the test network that
        // key stays unset.
        if (!testnet) {
          crossListenKey = requestListenKey(SPOT_URL + "/sapi/v1/userDataStream", null);
        }
        // Fails only when none of the three listen keys is held, so a spot-only key still
        // connects.
        if (Util.isEmpty(spotListenKey) && Util.isEmpty(crossListenKey) && Util.isEmpty(isoListenKey)) {
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Unable to load listen keys");
        }
      }
    }
    catch (MWException mwe) { throw mwe; }
    catch (Exception ex) { ex.printStackTrace(); throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(ex)); }

    // With connectOnly the credentials and time offset are set, but no socket, consumer or
    // keep-alive task is started, and the connected flag stays false.
    if (connectOnly) {
      return true;
    }

    consumeBookUpdates(); // initialize symbol cache before opening any sockets

    // The market-data socket opens first, so a failure there throws before any user-stream socket
    // or consumer is created.
    reconnectDataSocket(); // throws MWException if fails
    reconnectUserStreams();

    allowsNetting();
    // The keep-alive task is scheduled with a 300,000 ms (five-minute) argument. disconnect
    // cancels the returned future.
    pingFuture = Globals.schedule(keepAliveTask, 300_000);
    dataConsumer.start();
    notifyDataChanged();
    // connected becomes true only after both socket sets are open and the data consumer has
    // started, so any exception above leaves it false.
    connected = true;
    registerService();
    return true;
  }

  /**
   * Builds the result in three passes. First it filters the registered instruments of this
   * service. Then it adds an exact-key match for the prefix. Finally it adds cache entries whose
   * symbol starts with the sanitized prefix. A null prefix matches everything. For example, prefix
   * "btc" becomes "BTC" and matches both a registered "BTC/USDT" and a cache entry "BTCUSDT".
   */
  @Override protected List findInstruments(String prefix, String instrs, Enums.InstrumentType type, String contracts, String exchange,
  boolean includeIndices) {
    List res = new ArrayList<>();
    String prefixUpper = prefix == null ? "" : prefix.toUpperCase();

    for(MWInstrument inst : MWInstrument.getAll()) {
      if (inst.getSourceType() != getServiceType()) continue;

      try {
        String symbol = inst.getSymbol(getServiceType()).toUpperCase();
        String rawSymbol = SymbolUtil.sanitizeSymbol(symbol);
        // The prefix may match either the stored symbol or its sanitized form. The instrs text
        // must appear in the title or the description, and expired instruments are always dropped.
        if ((!Util.isEmpty(prefixUpper) && !symbol.startsWith(prefixUpper) && !rawSymbol.startsWith(prefixUpper)) ||
            (!Util.isEmpty(exchange) && !Util.compare(exchange, inst.getExchange())) ||
            (type != null && type != inst.getType()) || inst.isExpired() ||
            (!Util.isEmpty(instrs) && !Util.contains(inst.getTitle(), instrs) && !Util.contains(inst.getDescription(), instrs))) {
          continue;
        }
        res.add(inst);
      } catch (Exception e) { e.printStackTrace(); }
    }

    // Check the exact value
    MWInstrument inst = MWInstrument.get(prefixUpper, getServiceType());
    if (inst != null && !res.contains(inst)) {
      res.add(inst);
    }

    // Now check all raw symbols
    Set<String> seen = new HashSet<>();
    // seen holds the sanitized, upper-case symbol of every instrument found so far, so the cache
    // pass does not add a second copy of the same symbol.
    for(MWInstrument in : (List<MWInstrument>)res) seen.add(SymbolUtil.sanitizeSymbol(in.getSymbol().toUpperCase()));

    String rawPrefix = SymbolUtil.sanitizeSymbol(prefixUpper);
    for(Object obj : symbolCache3.values()) {
      ContractInfo info = (ContractInfo)obj;
      String symbol = info.symbol.toUpperCase();

      if (!seen.contains(symbol) && symbol.startsWith(rawPrefix)) {
        // createInstrument builds a new instrument here without registering it; only
        // findInstrument registers. It may still add an order preset to OrderPresetStore.
        inst = createInstrument(info);
        if (type == null || type == inst.getType()) {
          if (!inst.isExpired()) {
            res.add(inst);
            seen.add(symbol);
          }
        }
      }
    }
    return(res);
  }

  /** Performs a symbol lookup and registers unknown symbols. */
  final MWInstrument findInstrument(String sym) {
    sym = sym.toUpperCase();
    sym = SymbolUtil.sanitizeSymbol(sym);

    // Registered instruments are keyed as symbol, dot, service type name. After the first miss is
    // resolved from the cache, createAndRegister makes this lookup succeed on later calls.
    MWInstrument inst = MWInstrument.byKey(sym + "." + getServiceType().getName());
    if (inst != null) return(inst);
    ContractInfo info = (ContractInfo)symbolCache3.get(sym);
    if (info == null) return(null);
    inst = createInstrument(info);
    if (inst != null) MWInstrument.createAndRegister(inst);
    return(inst);
  }

  /** Creates an instrument from contract info */
  private MWInstrument createInstrument(ContractInfo info) {
    String sym = info.symbol;
    // Make sure we have a value
    String currency = info.quoteAsset;
    // A missing quote asset falls back to the currency that SymbolUtil.extractCurrency derives
    // from the symbol.
    if (Util.isEmpty(currency)) currency = SymbolUtil.extractCurrency(sym);

    String title = sym;
    // The title is "BASE/QUOTE" only when both assets are known and the symbol has no underscore.
    // For example, base BTC with quote USDT gives "BTC/USDT". A symbol "BTCUSD_PERP" keeps its
    // name as the title, and its description becomes "BTCUSD Perpetual".
    if (!Util.isEmpty(info.quoteAsset) && !Util.isEmpty(info.baseAsset) && sym.indexOf('_') < 0) {
      title = info.baseAsset + "/" + info.quoteAsset;
    }
    String desc = Util.replace(title, "_PERP", " Perpetual");
    desc = Util.replace(desc, "_", " ");

    Enums.InstrumentType type = Enums.InstrumentType.CRYPTO_CURRENCY;
    MWInstrument inst = new MWInstrument(title, type, "BNCE", currency, getConnectionId());
    inst.setUnderlying("");
    inst.setDescription(desc);

    if (!Util.isEmpty(info.pairs)) {
      // The min tick comes from the timestamp field of the first parsed price-filter entry.
      // Without any entry, the crypto default for the title is used.
      inst.setMinTick(((PriceLevel)info.pairs.get(0)).timestamp);
    }
    else { // Use default for crypto
      inst.setMinTick(SymbolUtil.getCryptoMinTick(title));
    }

    // The preset is reused from the store or created and added once. Its quantity is the lot
    // minimum times the precision multiplier. For example, minQty 0.001 with precision 5 gives
    // 0.005; with the default precision of 1 it stays 0.001.
    if (info.settings != null) {
      OrderPreset op = OrderPresetStore.getPreset(inst);
      if (op == null) { op = new OrderPreset(inst); OrderPresetStore.addPreset(op); }
      op.setQuantity(info.settings.minQty * info.precision);
      op.setQuantityInc(info.settings.stepSize);
    }
    return(inst);
  }

  /**
   * Fetches the unsigned exchange-info listing and parses every symbol into the static cache. A
   * failed request leaves the cache as it was.
   */
  private void consumeBookUpdates() {
    String url = testnet ? TESTNET_URL : SPOT_URL;
    String httpPath = "/api/v3/exchangeInfo";
    HttpResponse2 req = httpGet(url, httpPath);
    parseSymbols(req, symbolCache3);
  }

  /** Parses a HTTP Get request into contract infos. */
  private void parseSymbols(HttpResponse2 req, Map symCache) {
    if (!req.isSuccessful()) { return; }

    try {
      JSONObject obj = new JSONObject(req.getText());
      for(JSONObject symObj : obj.getObjList("symbols")) {
        symCache.put(symObj.str("symbol"), parseSymbolInfo(symObj));
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Accounts are cleared before anything else, so a failed or keyless refresh leaves no accounts.
   * Each of the three blocks runs only when its listen key is held. Account IDs come from the
   * prefix helpers, so later calls can tell the account types apart by ID.
   */
  @Override public void refreshInfo() throws MWException {
    clearAccounts();
    if (Util.isEmpty(apiKey)) return;

    // Spot Account
    if (!Util.isEmpty(spotListenKey)) {
      HttpResponse2 resp = signedGet(baseUrl(spotAccountId()), "/api/v3/account", null);
      // Only the spot account turns an HTTP failure into an exception; a failing margin request is
      // skipped silently. JSON errors in any block are printed and swallowed after the account may
      // already have been added.
      if (!resp.isSuccessful()) {
        throw new MWException(ErrorCodes.E_LOAD_ACCOUNTS, resp.getStatusCode(), resp.getText());
      }
      try {
        JSONObject json = new JSONObject(resp.getText());
        Account account = new Account(spotAccountId());
        account.setAccountName("Spot(BN)");
        account.setType(json.str("type"));
        account.setUseAccountName(true);
        account.setBaseCurrency("BTC");
        addAccount(account);
        updateBalances(account.getAccountID(), json.getObjList("balances"));
      }
      catch(Exception ex) { ex.printStackTrace(); }
    }

    // Cross Margin Account
    if (!Util.isEmpty(crossListenKey)) {
      HttpResponse2 resp = signedGet(baseUrl(crossAccountId()), "/sapi/v1/margin/account", null);
      if (resp.isSuccessful()) {
        try {
          JSONObject json = new JSONObject(resp.getText());
          Account account = new Account(crossAccountId());
          account.setAccountName("Cross Margin(BN)");
          account.setType("CROSS-MARGIN");
          account.setUseAccountName(true);
          account.setBaseCurrency("BTC");
          account.setBalance(json.getDouble("totalAssetOfBtc"));
          account.setNetLiquidationValue(json.getDouble("totalNetAssetOfBtc"));
          addAccount(account);
          updateBalances(account.getAccountID(), json.getObjList("userAssets"));
        }
        catch(Exception ex) { ex.printStackTrace(); }
      }
    }

    // Isolated Margin Account
    if (!Util.isEmpty(isoListenKey)) {
      HttpResponse2 resp = signedGet(baseUrl(isoAccountId()), "/sapi/v1/margin/isolated/account", null);
      if (resp.isSuccessful()) {
        try {
          JSONObject json = new JSONObject(resp.getText());
          Account account = new Account(isoAccountId());
          account.setAccountName("Isolated Margin(BN)");
          account.setType("ISO-MARGIN");
          account.setUseAccountName(true);
          account.setBaseCurrency("BTC");
          account.setBalance(json.getDouble("totalAssetOfBtc"));
          account.setNetLiquidationValue(json.getDouble("totalNetAssetOfBtc"));
          addAccount(account);
          updateBalances(account.getAccountID(), json.getObjList("userAssets"));
        }
        catch(Exception ex) { ex.printStackTrace(); }
      }
    }
  }

  /**
   * Rebuilds the balance list of one account and hands it to BalanceDirectory as a whole. Existing
   * Balance objects are reused, so holders of those references see the new amounts.
   */
  private void updateBalances(String account, List bals) {
    List balanceList = new ArrayList();

    for(JSONObject bal : (List<JSONObject>)bals) {
      // Alternative key names let one loop read both the short-keyed and the long-keyed balance
      // shapes.
      float balance = bal.getFloat("f", "free", "availableBalance");
      float held = bal.getFloat("l", "locked");
      // Assets with nothing free and nothing locked are left out of the list passed to
      // BalanceDirectory.update.
      if (balance == 0 && held == 0) continue; // no need to store zero balances
      String currency = bal.str("a", "asset").toUpperCase();
      Balance b = BalanceDirectory.get(account, currency);
      if (b == null) { b = new Balance(account, currency); }
      b.setAvailable(balance);
      b.setHeld(held);
      balanceList.add(b);
    }
    BalanceDirectory.update(balanceList, account);
  }

  /**
   * Loads trade history for seven seed pairs plus every symbol traded in the three accounts. The
   * loadingTrades flag turns a second call into a no-op while one is running, and finally clears
   * it even after an error.
   */
  @Override public void getDefaultInstruments() {
    if (Util.isEmpty(apiKey)) return;
    if (loadingTrades) return;
    loadingTrades = true;
    try {
      List<String> symbols = Util.list("BNBUSDT", "BNBBTC", "BTCUSDT", "BTCEUR", "BTCBUSD", "BTCUSDC", "ETHBTC");
      Account account = getAccountById(spotAccountId());
      if (account != null) {
        // Symbols are added only if they are not already present, so each symbol is requested once
        // per endpoint.
        for(Execution trade : (List<Execution>)Executions.byAccount(account)) {
          String s = toBinanceSymbol(trade.getMWInstrument());
          if (!symbols.contains(s)) symbols.add(s);
        }
      }
      account = getAccountById(crossAccountId());
      if (account != null) {
        for(Execution trade : (List<Execution>)Executions.byAccount(account)) {
          String s = toBinanceSymbol(trade.getMWInstrument());
          if (!symbols.contains(s)) symbols.add(s);
        }
      }
      account = getAccountById(isoAccountId());
      if (account != null) {
        for(Execution trade : (List<Execution>)Executions.byAccount(account)) {
          String s = toBinanceSymbol(trade.getMWInstrument());
          if (!symbols.contains(s)) symbols.add(s);
        }
      }

      for(String sym : symbols) {
        MWInstrument mwinst = findInstrument(sym);
        if (mwinst == null) continue;
        // History is requested only from the spot and cross endpoints, each only while its listen
        // key is held. Symbols from the isolated account only widen the symbol list.
        if (!Util.isEmpty(spotListenKey)) {
          loadMyTrades("/api/v3/myTrades", Map.of("symbol", sym), spotAccountId(), mwinst);
        }
        if (!Util.isEmpty(crossListenKey)) {
          loadMyTrades("/sapi/v1/margin/myTrades", Map.of("symbol", sym), crossAccountId(), mwinst);
        }
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
    finally { loadingTrades = false; }
  }

  /** Loads all of the users trades for a given instrument. */
  private void loadMyTrades(String path, Map params, String accountId, MWInstrument mwinst) {
    // Skipped unless refreshInfo has registered the account, so refreshInfo must run first.
    if (getAccountById(accountId) == null) return;
    try {
      HttpResponse2 resp = signedGet(baseUrl(accountId), path, params);
      if (!resp.isSuccessful()) {
        System.err.println("error load trades: " + resp.getMessage() + " " + resp.getStatusCode() + " " + resp.getText());
        return;
      }

      for(JSONObject json : new JSONArray(resp.getText()).asObjList()) {
        String tradeId = json.str("id");
        // Trades already registered for this account and ID are skipped, so repeated loads add
        // only new fills.
        if (Executions.exists(accountId, tradeId)) continue; // already have

        // isBuyer (or buyer) true maps to BUY and anything else to SELL. The trade ID is passed in
        // two argument positions.
        Executions.register(mwinst, tradeId, "", accountId, tradeId, "",
            json.str("orderId"), json.getLong("time"), "",
            json.is("isBuyer", "buyer") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL,
            json.getFloat("qty"), json.getFloat("price"), json.getFloat("commission"), true, 0.0);
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  /**
   * Orders of this service are cleared from the directory before the key check, so a keyless call
   * leaves the directory empty. The loadingOrders flag prevents overlapping syncs and is reset in
   * finally.
   */
  @Override public void syncOrders() {
    if (loadingOrders) return;
    OrderDirectory.clearOrders(this);
    if (Util.isEmpty(apiKey)) return;
    loadingOrders = true;
    try {
      loadOpenOrders("/api/v3/openOrders", null, spotAccountId());
      loadOpenOrders("/sapi/v1/margin/openOrders", null, crossAccountId());
      // Isolated-margin orders use the same margin path as cross, told apart by isIsolated=TRUE.
      loadOpenOrders("/sapi/v1/margin/openOrders", Map.of("isIsolated", "TRUE"), isoAccountId());
    }
    catch (Exception ex) {
      Util.log.warning("BNService::loadOrders() error: " + Util.getMessage(ex));
    }
    finally { loadingOrders = false; }
  }

  private void loadOpenOrders(String path, Map params, String accountId) {
    // Accounts that refreshInfo did not load are skipped. Each open order is merged into the
    // directory by toOrder4.
    if (getAccountById(accountId) == null) return;

    try {
      HttpResponse2 resp = signedGet(baseUrl(accountId), path, params);
      if (!resp.isSuccessful()) {
        System.err.println("error load orders: " + resp.getMessage() + " " + resp.getStatusCode() + " " + resp.getText());
        return;
      }

      List<JSONObject> objs = new JSONArray(resp.getText()).asObjList();
      for(JSONObject json : objs) {
        toOrder4(json, accountId);
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  /** Returns the HTTP URL appropriate for the accountId. */
  private String baseUrl(String accountId) {
    // The result depends only on the testnet flag; the account ID does not pick the host.
    return(testnet ? TESTNET_URL : SPOT_URL);
  }

  @SneakyThrows
  @Override public void placeOcoOrders(List orders) {
    if (Util.isEmpty(apiKey)) return;
    if (orders.size() != 2) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);

    // Perform Validation. Pretty basic rules for a straight forward, pair of OCA orders
    String acctId = ((MWOrder)orders.get(0)).getAccountId();

    MWOrder limitOrder = null, auxOrder = null;
    // If both orders are LMT, the later one wins and auxOrder stays null, so the pair is rejected
    // below.
    for(MWOrder order : (List<MWOrder>)orders) {
      if (order.getType() == Enums.OrderType.LMT) limitOrder = order;
      else if (order.isStop()) auxOrder = order;
    }
    if (limitOrder == null || auxOrder == null) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    // Compares instrument references, not symbols, and the quantity check uses exact float
    // equality.
    if (limitOrder.getAcctInstrument() != auxOrder.getAcctInstrument()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    if (limitOrder.getAction() != auxOrder.getAction()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    if (limitOrder.getAdjustedQuantity() != auxOrder.getAdjustedQuantity()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);

    // Client IDs are generated only when missing, because the response is matched back to each
    // order by clientOrderId.
    if (Util.isEmpty(limitOrder.getClientId())) limitOrder.setClientId(OrderDirectory.genOrderTag(limitOrder));
    if (Util.isEmpty(auxOrder.getClientId())) auxOrder.setClientId(OrderDirectory.genOrderTag(auxOrder));

    // A single generated ID marks both orders as one OCA group and is sent as the list client
    // order ID.
    String ocaId = OrderDirectory.genOCOID();
    limitOrder.setOCAId(ocaId);
    auxOrder.setOCAId(ocaId);

    MWInstrument inst = limitOrder.getInstrument();
    Map<String, String> params = new LinkedHashMap();
    params.put("symbol", toBinanceSymbol(limitOrder.getInstrument()));
    params.put("listClientOrderId", ocaId);
    params.put("side", limitOrder.isBuy() ? "BUY" : "SELL");
    // The account of the first order supplies acctId for the price formatting below, and the
    // quantity uses the limit order's preset precision.
    params.put("quantity", formatQuantity(limitOrder.getAdjustedQuantity(), inst));
    // Order 1 - Limit
    params.put("limitClientOrderId", limitOrder.getClientId());
    params.put("price", formatPrice(acctId, inst, limitOrder.getAdjustedLimitPrice()));
    if (limitOrder.isAdjustedMaxShowQtyEnabled()) {
      params.put("limitIcebergQty", formatQuantity(limitOrder.getAdjustedMaxShowQty(), inst));
    }
    // Order 2 - StopLimit or Stop
    params.put("stopClientOrderId", auxOrder.getClientId());
    params.put("stopPrice", formatPrice(acctId, inst, auxOrder.getAdjustedAuxPrice()));
    // Only a stop-limit sends stopLimitPrice and its time in force; a plain stop sends just
    // stopPrice.
    if (auxOrder.getType() == Enums.OrderType.STPLMT) {
      params.put("stopLimitPrice", formatPrice(acctId, inst, auxOrder.getAdjustedLimitPrice()));
      params.put("stopLimitTimeInForce", formatTif(auxOrder.getAdjustedTif()));
    }
    if (auxOrder.isAdjustedMaxShowQtyEnabled()) {
      params.put("stopIcebergQty", formatQuantity(auxOrder.getAdjustedMaxShowQty(), inst));
    }
    // ACK asks for the shortest response, which still lists the orders with their IDs.
    params.put("newOrderRespType", "ACK");

    // Send Order / Request
    HttpResponse2 resp = signedPost(baseUrl(acctId), "/api/v3/order/oco", params);
    try {
      System.err.println(resp.getStatusCode() + " - " + resp.getText());

      // On rejection both orders are marked. The JSON msg and code, when present, replace the raw
      // text and the HTTP status. New orders throw; orders that already exist are reported
      // rejected to the directory.
      if (!resp.isSuccessful()) {
        limitOrder.setRejected(true); limitOrder.setRejectCode("REJECTED");
        auxOrder.setRejected(true); auxOrder.setRejectCode("REJECTED");
        String text = resp.getText();
        int code = resp.getStatusCode();
        if (JSONSerializable.isJsonString(text)) {
          JSONObject json = new JSONObject(text);
          if (json.has("msg")) text = json.str("msg");
          if (json.has("code")) code = json.getInt("code");
        }
        limitOrder.setRejectReason(text);
        auxOrder.setRejectReason(text);

        if (limitOrder.isNew())
          throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, code + ": " + text);
        else {
          // mark as rejected
          OrderDirectory.orderRejected(limitOrder.getOrderId());
          OrderDirectory.orderRejected(auxOrder.getOrderId());
        }
      }

      JSONObject respObj = new JSONObject(resp.getText());
      List<JSONObject> objs = respObj.getObjList("orders");
      // Each returned order is matched by clientOrderId to the local order, which then gets the
      // exchange orderId.
      for(JSONObject orderObj : objs) {
        String clientId = orderObj.str("clientOrderId");
        String orderId = orderObj.str("orderId");

        if (Util.compare(limitOrder.getClientId(), clientId)) {
          onOrderPlaced(limitOrder, orderId);
        }
        if (Util.compare(auxOrder.getClientId(), clientId)) {
          onOrderPlaced(auxOrder, orderId);
        }
      }
    }
    catch(Exception ex) {
      throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, Util.getMessage(ex));
    }
  }

  /**
   * The list is synchronized, and the helpers below also lock it so that the contains-then-add
   * step cannot interleave.
   */
  private List pendingOrders = Collections.synchronizedList(new ArrayList<>());

  /** Adds the order to the internal list of pending orders. */
  private void addPendingOrder(MWOrder order) {
    synchronized(pendingOrders) {
      if (!pendingOrders.contains(order)) pendingOrders.add(order);
    }
  }

  /** Removes the order from the internal list of pending orders. */
  private void removePendingOrder(MWOrder order) {
    synchronized(pendingOrders) { pendingOrders.remove(order); }
  }

  /** Returns true if the specified order is still being sent to the service. */
  final boolean isPending(MWOrder order) {
    synchronized(pendingOrders) {
      return(pendingOrders.contains(order));
    }
  }

  /**
   * Decimal places default to 4. When the instrument's preset has a positive quantity increment,
   * the places come from Util.getPlaces of that increment.
   */
  private String formatQuantity(float qty, MWInstrument inst) {
    int places = 4;
    OrderPreset pc = inst.getOrderPreset();
    if (pc != null) {
      float inc = pc.getQuantityInc();
      if (inc > 0) {
        places = Util.getPlaces(inc);
      }
    }
    return(Util.formatFloat(qty, places));
  }

  /**
   * Formatting comes from the instrument alone; the account ID plays no part.
   */
  private String formatPrice(String acctId, MWInstrument inst, float price) {
    return inst.formatPrice(price);
  }

  /** Returns the price unchanged. */
  final float adjustPrice(String acctId, MWInstrument inst, float price) {
    return(price);
  }

  /**
   * Builds the order parameters in insertion order and posts them to the spot or margin order
   * path, chosen by comparing the account ID with the cross and isolated IDs. A rejection follows
   * the same rules as in placeOcoOrders, but an MWException is rethrown here unchanged.
   */
  @Override public void placeOrder(MWOrder order) throws MWException {
    try {
      String acctId = order.getAccountId();

      if (Util.isEmpty(order.getClientId())) order.setClientId(OrderDirectory.genOrderTag(order));
      boolean isCrossMargin = Util.compare(acctId, crossAccountId());
      boolean isIsoMargin = Util.compare(acctId, isoAccountId());

      MWInstrument inst = order.getInstrument();
      order.setAdjustedLimitPrice(adjustPrice(acctId, inst, order.getAdjustedLimitPrice()));
      order.setAdjustedAuxPrice(adjustPrice(acctId, inst, order.getAdjustedAuxPrice()));

      Map<String, String> params = new LinkedHashMap();
      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      if (isIsoMargin) params.put("isIsolated", "TRUE");
      params.put("side", order.isBuy() ? "BUY" : "SELL");
      params.put("type", formatOrderType(order.getType()));
      params.put("newClientOrderId", order.getClientId());

      // Limit and stop-limit orders carry timeInForce and price, and every stop type carries
      // stopPrice.
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT) {
        params.put("timeInForce", formatTif(order.getAdjustedTif()));
      }
      params.put("quantity", formatQuantity(order.getAdjustedQuantity(), inst));
      if (order.isAdjustedMaxShowQtyEnabled()) {
        float maxShow = order.getAdjustedMaxShowQty();
        // icebergQty is sent only when the display size is enabled and positive.
        if (maxShow > 0) params.put("icebergQty", formatQuantity(order.getAdjustedMaxShowQty(), inst));
      }
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT) {
        params.put("price", formatPrice(acctId, inst, order.getAdjustedLimitPrice()));
      }
      if (order.isStop()) {
        params.put("stopPrice", formatPrice(acctId, inst, order.getAdjustedAuxPrice()));
      }
      // A side effect is sent unless it is empty or "NO_SIDE_EFFECT".
      if (!Util.isEmpty(order.getSideEffect()) && !Util.compare(order.getSideEffect(), "NO_SIDE_EFFECT")) {
        params.put("sideEffectType", order.getSideEffect());
      }
      params.put("newOrderRespType", "ACK");

      String orderPath = "/api/v3/order";
      if (isCrossMargin || isIsoMargin) orderPath = "/sapi/v1/margin/order";

      HttpResponse2 resp = signedPost(baseUrl(acctId), orderPath, params);
      System.err.println(resp.getMessage());
      for(String key : params.keySet()) {
        System.err.println(key + "=" + params.get(key));
      }
      System.err.println(resp.getText());
      if (!resp.isSuccessful()) {
        order.setRejected(true); order.setRejectCode("REJECTED");
        String text = resp.getText();
        int code = resp.getStatusCode();
        if (JSONSerializable.isJsonString(text)) {
          JSONObject json = new JSONObject(text);
          if (json.has("msg")) text = json.str("msg");
          if (json.has("code")) code = json.getInt("code");
        }
        order.setRejectReason(text);
        if (order.isNew())
          throw new MWException(ErrorCodes.E_PLACE_ORDER, code + ": " + text);
        else {
          // mark as rejected
          OrderDirectory.orderRejected(order.getOrderId());
          return;
        }
      }

      JSONObject respObj = new JSONObject(resp.getText());
      onOrderPlaced(order, respObj.str("orderId"));
    }
    catch(MWException mwe) { throw mwe; }
    catch(Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_PLACE_ORDER, Util.getMessage(ex));
    }
  }

  /** Called when an order was successfully placed. */
  private void onOrderPlaced(MWOrder order, String serviceId) {
    // The exchange ID is assigned first, because a stream fill may already refer to it. An order
    // that is already filled keeps its state instead of being reset to SUBMITTED.
    OrderDirectory.assignNewOrderId(order, serviceId);
    if (order.isFilled()) return; //might be a fast exec
    order.commitChanges();
    order.setOrderDate(new Date());
    order.setStatus(Enums.OrderStatus.SUBMITTED);
    OrderDirectory.orderModified(serviceId);
  }

  /** Overriden to allow tracking of pending orders. */
  @Override public void modifyOrder(MWOrder order) {
    // The order counts as pending only while replaceOrder runs. finally clears it even when
    // the replace throws.
    try {
      addPendingOrder(order);
      replaceOrder(order);
    }
    finally { removePendingOrder(order); }
  }

  /**
   * Cancels by exchange orderId on the spot or margin path, chosen like placeOrder. Any failure
   * reaches the caller as E_CANCEL_ORDER, with the JSON msg and code when the body has them.
   */
  @SneakyThrows
  private void cancelOrderRequest(MWOrder order) {
    try {
      String acctId = order.getAccountId();
      boolean isCrossMargin = Util.compare(acctId, crossAccountId());
      boolean isIsoMargin = Util.compare(acctId, isoAccountId());

      String orderPath = "/api/v3/order";
      if (isCrossMargin || isIsoMargin) orderPath = "/sapi/v1/margin/order";

      Map<String, String> params = new LinkedHashMap();
      params.put("symbol", toBinanceSymbol(order.getAcctInstrument()));
      if (isIsoMargin) params.put("isIsolated", "TRUE");
      params.put("orderId", order.getOrderId());

      HttpResponse2 resp = signedDelete(baseUrl(acctId), orderPath, params);
      if (!resp.isSuccessful()) {
        String text = resp.getText();
        int code = resp.getStatusCode();
        if (JSONSerializable.isJsonString(text)) {
          JSONObject json = new JSONObject(text);
          if (json.has("msg")) text = json.str("msg");
          if (json.has("code")) code = json.getInt("code");
        }
        throw new MWException(ErrorCodes.E_CANCEL_ORDER, code + ": " + text);
      }
    }
    catch(MWException mwe) { throw mwe; }
    catch(Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, Util.getMessage(ex));
    }
  }

  @Override public void cancelOrder(MWOrder order) {
    // The remote cancel runs first; if it throws, the directory is left untouched.
    cancelOrderRequest(order);
    OrderDirectory.cancelOrder(order.getOrderId());
    // For an OCO order, the other group members are cancelled only in the directory, with no
    // request of their own.
    if (order.isOCO()) {
      for(MWOrder o : OrderDirectory.findByOCAId(order.getOCAId())) {
        if (o != order) OrderDirectory.cancelOrder(o.getOrderId());
      }
    }
  }

  /**
   * Closes every socket with the normal close code 1000 and deletes each held listen key. The
   * finally block runs even if one of these throws, so the consumers and the keep-alive future are
   * stopped in every case.
   */
  @Override public void disconnect() {
    try {
      if (dataSocket != null) dataSocket.disconnect(1000, "ok");
      if (spotSocket != null) spotSocket.disconnect(1000, "ok");
      if (crossSocket != null) crossSocket.disconnect(1000, "ok");
      if (isoSocket != null) isoSocket.disconnect(1000, "ok");

      if (!Util.isEmpty(spotListenKey)) {
        signedDelete(testnet ? TESTNET_URL : SPOT_URL, "/api/v3/userDataStream", Map.of("listenKey", spotListenKey));
      }
      if (!Util.isEmpty(crossListenKey)) {
        signedDelete(testnet ? TESTNET_URL : SPOT_URL, "/sapi/v1/userDataStream", Map.of("listenKey", crossListenKey));
      }
      if (!Util.isEmpty(isoListenKey)) {
        signedDelete(testnet ? TESTNET_URL : SPOT_URL, "/sapi/v1/userDataStream/isolated", Map.of("listenKey", isoListenKey));
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
    }
    finally {
      dataSocket = spotSocket = crossSocket = null;
      spotListenKey = null;
      connected = false;
      allowsHedging();
      dataConsumer.stop();
      if (spotConsumer != null) spotConsumer.stop();
      if (crossConsumer != null) crossConsumer.stop();
      if (isoConsumer != null) isoConsumer.stop();
      if (pingFuture != null) { pingFuture.cancel(true); pingFuture = null; }
      // connected and disconnectRequested are reset here, so a later connect starts from a
      // disconnected state.
      disconnectRequested = false;
    }
    connected = false;
  }

  // OHLC Data
  @Override public ServiceListResult loadBars(BarRequest req, long startTime, long endTime) {
    // Overridden requests return an empty result without any HTTP call.
    if (req.isOverridden()) return(new ServiceListResult());
    int iv = req.getAdjustedInterval();
    // The range is widened to whole hours: the start is rounded down and the end up, so the first
    // request ends at the rounded-up end time.
    long st = Util.roundHour(startTime);
    long end = Util.roundHourUp(endTime);
    int seriesSize = 1_000;

    TreeSet resList = new TreeSet();
    int queryCnt = 0;
    // This pages backwards with at most 100 requests of 1,000 bars each. For 1-minute bars that is
    // up to 100,000 bars, about 69 days. The TreeSet merges overlapping pages and keeps them in
    // Bar2 ordering. A failed page returns what was gathered so far, with its error.
    while(queryCnt++ < 100) {
      ServiceListResult res = requestBars(req.getInstrument(), iv, end, seriesSize);
      resList.addAll(res.getItems());

      if (res.hasError()) return(new ServiceListResult(new ArrayList(resList), res.getTitle(), res.getMessage()));
      if (Util.isEmpty(res.getItems())) break;
      // The first bar of each page is taken as its earliest. The next page ends at that start
      // time, and requestBars drops bars starting at or after its end, so the boundary bar is not
      // fetched twice.
      long responseStartTime = ((Bar2)res.getItems().get(0)).getStartTime();
      if (responseStartTime <= st) break; // reached the beginning of requested range
      end = responseStartTime;
    }

    return(new ServiceListResult(new ArrayList(resList)));
  }

  /**
   * Collects ticks into a TreeSet, then pages backwards through trade history until the earliest
   * tick reaches startTime. Any exception returns the ticks gathered so far, with the MWException
   * error ID when there is one.
   */
  @Override public TickResult loadTicks(BarRequest req, long startTime, long endTime) {
    TreeSet resList = new TreeSet();

    TickData lastQuote = null;
    String sym = toBinanceSymbol(req.getInstrument());
    String url = testnet ? TESTNET_URL : SPOT_URL;
    String apiVer = "/api/v3";

    try {
      // Get latest data if the endTime is after a minute ago
      if (endTime >= (getServerTime() - 60_000)) {
        String uri = apiVer + "/trades";
        HttpResponse2 resp = httpGetWithParams(url, uri, Map.of("symbol", sym, "limit", "" + 1_000));
        lastQuote = parseTrades(resp, resList);
      }
      else {
        // Older history starts from the aggregated trades of the last five minutes before endTime
        String uri = apiVer + "/aggTrades";
        // The aggregated fields p, q, T, l and m fill the same ExpiringQuote positions as price,
        // qty, time, id and isBuyerMaker in parseTrades.
        HttpResponse2 resp = httpGetWithParams(url, uri, Map.of("symbol", sym, "startTime", "" + (endTime - 5 * 60 * 1_000), "endTime", "" + endTime));
        if (resp.isSuccessful()) {
          try {
            List<JSONObject> objs = new JSONArray(resp.getText()).asObjList();
            for(JSONObject obj : objs) {
              ExpiringQuote quote = new ExpiringQuote(obj.getFloat("p"), obj.getFloat("q"), obj.getLong("T"), obj.getLong("l"), obj.is("m"));
              resList.add(quote);
              if (lastQuote == null) lastQuote = quote;
            }
          }
          catch(Exception ex) { ex.printStackTrace(); }
        }
        else {
          throw new MWException(resp.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE, resp.getMessage(), resp.getStatusCode());
        }
      }

      if (lastQuote == null) {
        return(new TickResult());
      }
      // When even the earliest tick is at or before startTime, no further paging is needed.
      if (lastQuote.getTime() <= startTime) {
        return(new TickResult(new ArrayList(resList)));
      }

      while(lastQuote.getTime() > startTime) {
        String uri = apiVer + "/historicalTrades";
        // Each page starts 1,000 IDs before the earliest tick so far. For example, an earliest ID
        // of 50,000 asks for 1,000 trades from ID 49,000. The loop stops when a page fails or
        // comes back empty.
        HttpResponse2 resp = httpGetWithParams(url, uri, Map.of("symbol", sym, "fromId", "" + (lastQuote.getTickId() - 1000), "limit", "" + 1000));
        lastQuote = parseTrades(resp, resList);
        if (lastQuote == null) break;
      }
    }
    catch(Exception ex) {
      String errorId = "";
      if (ex instanceof MWException) {MWException mwe = (MWException) ex;
        errorId = mwe.getErrorId();
      }
      return(new TickResult(new ArrayList(resList), errorId, ex.getMessage()));
    }
    return(new TickResult(new ArrayList(resList)));
  }

  /**
   * Adds every trade of a successful response to the sorted set and returns the first one, taken
   * as the earliest. It returns null for a null or failed response, or when the response is empty.
   */
  private TickData parseTrades(HttpResponse2 resp, SortedSet resList) {
    if (resp == null || !resp.isSuccessful()) { return(null); }
    TickData lastQuote = null;

    try {
      List<JSONObject> objs = new JSONArray(resp.getText()).asObjList();
      for(JSONObject obj : objs) {
        ExpiringQuote quote = new ExpiringQuote(obj.getFloat("price"), obj.getFloat("qty"), obj.getLong("time"), obj.getLong("id"), obj.is("isBuyerMaker"));
        resList.add(quote);
        if (lastQuote == null) lastQuote = quote;
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
    return(lastQuote);
  }

  private ServiceListResult requestBars(MWInstrument inst, int minutes, long endTime, int count) {
    // Bars are requested up to the end time rounded by Util.roundMinute, and the same value bounds
    // the bars kept below.
    long truncEndTime = Util.roundMinute(endTime);

    synchronized(lastBarTimes) {
      Long lastBarTime = (Long)lastBarTimes.get(inst.getKey());
      // An end time at or before the instrument's recorded last bar time returns an empty result
      // with no request.
      if (lastBarTime != null && lastBarTime >= truncEndTime) {
        return(new ServiceListResult());
      }
    }

    // The interval is written as minutes plus "m", e.g. 5 gives "5m". Whole hours below a day
    // become "h", e.g. 60 gives "1h", and 1,440 minutes becomes "1d".
    String intn = "" + minutes + "m";
    if (minutes == 1_440) { intn = "1d"; }
    else if (minutes >= 60 && minutes < 1_440 && minutes % 60 == 0) { intn = (minutes / 60) + "h"; }

    String sym = toBinanceSymbol(inst);
    String url = testnet ? TESTNET_URL : SPOT_URL;
    String uri = "/api/v3/klines";

    List bars = new ArrayList();
    try {
      HttpResponse2 resp = httpGetWithParams(url, uri, Map.of("symbol", sym, "endTime", "" + truncEndTime, "interval", "" + intn, "limit", "" + count));
      // A null response, as when runThrottled sets nothing during shutdown, returns an empty
      // result.
      if (resp == null) {
        return(new ServiceListResult());
      }
      if (!resp.isSuccessful()) {
        Util.log.warning("BNService::getBars() error getting ohlc bars. HTTP Code: " + resp.getStatusCode() + " " + resp.getMessage());
        // An HTTP failure returns the status code as the error ID, and loadBars returns what it
        // has gathered so far.
        return(new ServiceListResult("" + resp.getStatusCode(), ErrorMessages.E_HTTP_GET_CODE.format(resp.getMessage(), resp.getStatusCode())));
      }

      BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, minutes);
      List<JSONArray> arr = new JSONArray(resp.getText()).asArrayList();
      for(JSONArray entry : arr) {
        long startTime = entry.getLong(0);
        if (startTime >= truncEndTime) continue; // skip current

        // Array positions 1 to 5 and 8 are passed to createBar; positions 6 and 7 are not read.
        // Bars for which createBar returns null are dropped.
        Bar2 bar = createBar(inst, false, barSize, startTime,
            entry.getFloat(1), entry.getFloat(2), entry.getFloat(3), entry.getFloat(4),
            entry.getFloat(5), 0, 0, 0, 0, 0, entry.getInt(8), 0, 0);
        if (bar != null) bars.add(bar);
      }
    }
    catch(Exception ex) {
      ex.printStackTrace();
      String code = "";
      if (ex instanceof MWException) code = ((MWException)ex).getErrorId();
      return(new ServiceListResult(bars, code, ex.getMessage()));
    }
    return(new ServiceListResult(bars));
  }

  // Market Data Subscriptions
  private String tickerSymbol(Ticker t) { return(toBinanceSymbol(t.getInstrument())); }
  /**
   * Removes slashes and upper-cases, so "btc/usdt" becomes "BTCUSDT", the form used in REST
   * parameters and as the key of the tickers map.
   */
  private String toBinanceSymbol(MWInstrument inst) {
    return(Util.replace(inst.getSymbol(getServiceType()), "/", "").toUpperCase());
  }

  /** Sends the JSON object to the websocket via the throttle queue. */
  private void sendJson(JSONObject json, WebSocket socket) {
    if (socket == null || json == null) return;
    runNow(requestThrottle, (Runnable)()->socket.sendText(json.toString(), true));
  }

  /**
   * Translates subscription changes into SUBSCRIBE and UNSUBSCRIBE requests on the data socket. If
   * the socket is missing or closed, every change in this call is dropped after a warning.
   */
  @Override protected void updateSubscriptions(List tradeL1Subs, List tradeL1Unsubs, List bookL1DSubs, List bookL1DUnsubs, List mktDepthSubs, List mktDepthUnsubs) {
    if (dataSocket == null || !dataSocket.isOpen()) {
      Util.log.warning("BNService::subscribe() connection lost!");
      return;
    }

    updateDailyValues(tradeL1Subs);

    List paramsAdd = new ArrayList();
    List paramsRemove = new ArrayList();

    // trades l1
    for(LiveTicker t : (List<LiveTicker>)tradeL1Subs) {
      String sym = tickerSymbol(t);
      // Stream names are the lower-case symbol plus a suffix. A trade subscription opens both the
      // trade stream and the best-bid/ask stream.
      paramsAdd.add(sym.toLowerCase() + "@trade");
      paramsAdd.add(sym.toLowerCase() + "@bookTicker");
      tickers.put(tickerSymbol(t), t);
    }
    for(LiveTicker t : (List<LiveTicker>)tradeL1Unsubs) {
      paramsRemove.add(tickerSymbol(t).toLowerCase() + "@trade");
    }
    // Each book subscription first loads a snapshot of up to 5,000 levels per side over REST, then
    // publishes the book. A failed snapshot still registers an empty book.
    for(LiveTicker t : (List<LiveTicker>)bookL1DSubs) {
      OrderBook book = new OrderBook(t);
      paramsAdd.add(tickerSymbol(t).toLowerCase() + "@depth");

      // fill the book
      try {
        String url = testnet ? TESTNET_URL : SPOT_URL;
        String uri = "/api/v3/depth";
        HttpResponse2 resp = httpGetWithParams(url, uri, Map.of("symbol", tickerSymbol(t), "limit", "5000"));
        if (resp.isSuccessful()) {
          JSONObject json = new JSONObject(resp.getText());
          if (json.has("asks")) for(JSONArray arr : json.getJSONArray("asks").asArrayList()) book.updateAsk(arr.getFloat(0), arr.getFloat(1));
          if (json.has("bids")) for(JSONArray arr : json.getJSONArray("bids").asArrayList()) book.updateBid(arr.getFloat(0), arr.getFloat(1));
        }
      }
      catch(Exception ex) { ex.printStackTrace(); }

      setBook(t, book);
      tickers.put(tickerSymbol(t), t);
      postBookUpdate(t);
    }
    for(LiveTicker t : (List<LiveTicker>)bookL1DUnsubs) {
      paramsRemove.add(tickerSymbol(t).toLowerCase() + "@depth");
    }

    if (!Util.isEmpty(paramsAdd)) {
      JSONObject json = new JSONObject();
      json.put("method", "SUBSCRIBE");
      // Each request gets a fresh ID from nextId, so separate subscribe and unsubscribe messages
      // never share one.
      json.put("id", nextId());
      json.put("params", paramsAdd);
      sendJson(json, dataSocket);
    }
    if (!Util.isEmpty(paramsRemove)) {
      JSONObject json = new JSONObject();
      json.put("method", "UNSUBSCRIBE");
      json.put("id", nextId());
      json.put("params", paramsRemove);
      sendJson(json, dataSocket);
    }
  }

  // Userdata Subscriptions
  private void reconnectDataSocket() throws MWException {
    if (dataSocket != null) dataSocket.disconnect(1000, "ok");
    dataSocket = null;
    dataSocket = connectSocket((testnet ? TESTNET_STREAM_URL : SPOT_STREAM_URL) + "/stream?streams=", dataConsumer);
  }

  /** Returns the user stream url for the listen key on the current host. */
  private String userStreamUrl(String listenKey) {
    return((testnet ? TESTNET_STREAM_URL : SPOT_STREAM_URL + ":9443") + "/ws/" + listenKey);
  }

  private void reconnectUserStreams() throws MWException {
    if (Util.isEmpty(apiKey)) return;
    // Old sockets are closed and old consumers stopped before replacements start, so no account
    // gets two consumers. Each listen key gets its own socket, on port 9443 of the live host or on
    // the testnet host.
    if (spotSocket != null) { spotSocket.disconnect(1000, "ok"); spotSocket = null; }
    if (crossSocket != null) { crossSocket.disconnect(1000, "ok"); crossSocket = null; }
    if (isoSocket != null) { isoSocket.disconnect(1000, "ok"); isoSocket = null; }
    if (!Util.isEmpty(spotListenKey)) {
      if (spotConsumer != null) spotConsumer.stop();
      spotConsumer = new AccountStreamConsumer(this, "Binance Spot Consumer", spotAccountId());
      spotSocket = connectSocket(userStreamUrl(spotListenKey), spotConsumer);
      spotConsumer.start();
    }
    if (!Util.isEmpty(crossListenKey)) {
      if (crossConsumer != null) crossConsumer.stop();
      crossConsumer = new AccountStreamConsumer(this, "Binance Cross Consumer", crossAccountId());
      crossSocket = connectSocket(userStreamUrl(crossListenKey), crossConsumer);
      crossConsumer.start();
    }
    if (!Util.isEmpty(isoListenKey)) {
      if (isoConsumer != null) isoConsumer.stop();
      isoConsumer = new AccountStreamConsumer(this, "Binance Iso Consumer", isoAccountId());
      isoSocket = connectSocket(userStreamUrl(isoListenKey), isoConsumer);
      isoConsumer.start();
    }
  }

  /**
   * With no current key it POSTs for a new one; otherwise it PUTs the key to keep it alive. It
   * returns the key from the body, falls back to the passed key when the body has none, and
   * returns null on HTTP or parse failure.
   */
  private String requestListenKey(String url, String listenKey) {
    HttpResponse2 resp = null;
    if (Util.isEmpty(listenKey)) {
      resp = HttpUtil.postNoFail(url, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"), null, 60_000);
    }
    else {
      resp = HttpUtil.putForm(url, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"), Map.of("listenKey", listenKey), 60_000);
    }

    if (!resp.isSuccessful()) {
      System.err.println("BNService::getListenKey() error getting listen key: " + resp.getMessage() + " code: " + resp.getStatusCode());
      return(null);
    }

    try {
      JSONObject reqObj = new JSONObject(resp.getText());
      String newKey =  reqObj.str("listenKey");
      if (!Util.isEmpty(newKey)) return(newKey);
      return(listenKey);
    }
    catch(Exception ex) {
      ex.printStackTrace();
      return(null);
    }
  }

  /** Sends a put request to all listen key urls to renew the connections. */
  final void renewListenKeys() {
    if (Util.isEmpty(apiKey)) return;
    try {
      if (spotSocket != null && !Util.isEmpty(spotListenKey)) {
        spotListenKey = requestListenKey((testnet ? TESTNET_URL : SPOT_URL) + "/api/v3/userDataStream", spotListenKey);
      }
      if (crossSocket != null && !Util.isEmpty(crossListenKey)) {
        crossListenKey = requestListenKey((testnet ? TESTNET_URL : SPOT_URL) + "/sapi/v1/userDataStream", crossListenKey);
        System.err.println("cross key: " + (Util.isEmpty(crossListenKey) ? "none" : "renewed"));
      }
      if (isoSocket != null && !Util.isEmpty(isoListenKey)) {
        isoListenKey = requestListenKey((testnet ? TESTNET_URL : SPOT_URL) + "/sapi/v1/userDataStream/isolated", isoListenKey);
      }
    }
    catch(Exception ex) { ex.printStackTrace(); }
  }

  /** Connects/starts a single socket connection. */
  private WebSocket connectSocket(String urlStr, AsyncConsumer consumer) throws MWException {
    try {
      return new WebSocketFactory().createSocket(urlStr)
          .addListener(new BinanceSocketListener(this, consumer))
          .connect();
    }
    catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(ex));
    }
  }

  // HTTP
  private HttpResponse2 httpGet(String url, String uri) {
    return(httpGetWithParams(url, uri, null));
  }

  /**
   * The request runs inside runThrottled and passes its response back through the holder. During
   * shutdown nothing is set, and callers receive whatever the holder holds.
   */
  private HttpResponse2 httpGetWithParams(String url, String uri, Map params) {
    ResultHolder<HttpResponse2> rh = new ResultHolder();

    runThrottled(()->{
      String uri2 = url + uri;
      if (ServiceManager.isShutdown()) return;
      rh.set(HttpUtil.getChecked(uri2, Map.of("X-MBX-APIKEY", apiKey), params, 60_000));
    });
    return(rh.get());
  }

  /**
   * Same as httpGetWithParams, except that the parameters are first extended with timestamp and
   * signature.
   */
  private HttpResponse2 signedGet(String url, String uri, Map params) {
    ResultHolder<HttpResponse2> rh = new ResultHolder();

    runThrottled(()->{
      String uri2 = url + uri;
      if (ServiceManager.isShutdown()) return;
      rh.set(HttpUtil.getChecked(uri2, Map.of("X-MBX-APIKEY", apiKey), withSignature(params), 60_000));
    });
    return(rh.get());
  }

  /**
   * Sends the signed parameters as a form body. Errors are logged and rethrown from inside the
   * throttled task.
   */
  private HttpResponse2 signedPost(String url, String uri, Map params) {
    ResultHolder<HttpResponse2> rh = new ResultHolder();

    runThrottled(()->{
      try {
        rh.set(HttpUtils.postString(url + uri, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"),
            HttpUtils.encodeForm(withSignature(params)), "application/x-www-form-urlencoded", 60_000));
      }
      catch(MWException mwe) {
        Util.log.info("BNService::post() Error: " + mwe.getMessage() + " url: " + url + uri + " params: " + HttpUtils.encodeForm(withSignature(params)));
        throw mwe;
      }
      catch(Exception ex) {
        Util.log.info("BNService::post() Error: " + Util.getMessage(ex) + " url: " + url + uri);
        throw new MWException(ex, ErrorMessages.E_HTTP_POST, Util.getMessage(ex));
      }
    });
    return(rh.get());
  }

  private HttpResponse2 signedDelete(String url, String uri, Map params) {
    ResultHolder<HttpResponse2> rh = new ResultHolder();

    runThrottled(()->{
      try {
        rh.set(HttpUtil.deleteRequest(url + uri, Map.of("X-MBX-APIKEY", apiKey, "Content-Type", "application/x-www-form-urlencoded"),
            withSignature(params), 60_000));
      }
      catch(MWException mwe) { throw mwe; }
      catch(Exception ex) {
        Util.log.info("BNService::delete() Error: " + Util.getMessage(ex) + " url: " + url + uri);
        throw new MWException(ex, ErrorMessages.E_HTTP_DELETE, Util.getMessage(ex));
      }
    });
    return(rh.get());
  }

  /**
   * Returns the lower-case hex HMAC-SHA256 of the message, keyed with the API secret; both strings
   * are converted with the platform default charset.
   */
  private String sign(String message) {
    try {
        Mac sha256_HMAC = Mac.getInstance("HmacSHA256");
        SecretKeySpec secret_key = new SecretKeySpec(apiSecret.getBytes(), "HmacSHA256");
        sha256_HMAC.init(secret_key);
        byte[] raw = sha256_HMAC.doFinal(message.getBytes());
        return new String(Hex.encodeHex(raw));
    }
    catch(Exception ex) { return(message); }
  }

  /**
   * Works on a copy, so callers may pass immutable maps such as Map.of. recvWindow lets the
   * request be accepted for up to 60,000 ms after its timestamp.
   */
  private Map withSignature(Map params) {
    Map<String, String> newParams = params == null ? new LinkedHashMap() : new LinkedHashMap<>(params);
    long time = getServerTime();
    newParams.put("recvWindow", "60000");
    newParams.put("timestamp", String.valueOf(time));

    // The signature covers the exact encoded string of every parameter added so far, in insertion
    // order. signature must be appended last and must not itself be signed. Example:
    // symbol=BNBBTC&recvWindow=60000&timestamp=... is hashed, then &signature=... follows.
    String data = HttpUtils.encodeForm(newParams);
    String signature = sign(data);
    newParams.put("signature", signature);
    return(newParams);
  }

  // Data Handlers
  private String spotAccountId() { return("SPOT-" + apiKey); }
  private String crossAccountId() { return("CROSS-" + apiKey); }
  private String isoAccountId() { return("ISO-" + apiKey); }

  /**
   * A single market-data consumer: connect starts it and disconnect stops it.
   */
  private AsyncConsumer dataConsumer = new MarketDataConsumer(this, "Binance Data Consumer");

  // Local
  static ContractInfo findSymbolInfo(String sym) {
    if (Util.isEmpty(sym)) return(null);
    sym = Util.replace(sym, "/", "");
    sym = sym.toUpperCase();
    return((ContractInfo)symbolCache3.get(sym));
  }

  // Ids
  private synchronized int nextId() { return(nextRequestId++); }

  /**
   * Paces websocket sends made through sendJson.
   */
  private RateLimiter requestThrottle = new RateLimiter(1_000, 5);

  // Vars
  private int nextRequestId = 1;
  private String apiKey, apiSecret;
  private String spotListenKey, crossListenKey, isoListenKey;
  private WebSocket dataSocket, spotSocket, crossSocket, isoSocket; // websockets
  /**
   * Re-entry guards for getDefaultInstruments and syncOrders.
   */
  private boolean loadingTrades = false;
  private boolean loadingOrders = false;
  private boolean testnet = false;

  ScheduledFuture pingFuture;
  private Runnable keepAliveTask = new KeepAliveTask(this);
  /**
   * Read under its own lock in requestBars.
   */
  private Map lastBarTimes = new HashMap();
  /**
   * Package-visible and synchronized; keyed by the upper-case exchange symbol so stream handlers
   * can find the ticker for an incoming symbol.
   */
  Map tickers = Collections.synchronizedMap(new HashMap());

  /**
   * Static, so every service instance shares one symbol cache; connect fills it from the
   * exchange-info listing.
   */
  private static Map symbolCache3 = Collections.synchronizedMap(new HashMap());

  // Enums
  static Enums.TIF parseTif(String tif) {
    if (Util.isEmpty(tif)) return(null);
    switch(tif) {
      case "GTX": return(Enums.TIF.GTC); // This is a type of GTC
      case "GTC": return(Enums.TIF.GTC);
      case "IOC": return(Enums.TIF.IOC);
      case "FOK": return(Enums.TIF.FOK);
    }
    System.err.println("unknown tif: " + tif);
    return(Enums.TIF.GTC); // default
  }

  /**
   * TIF values other than GTC, IOC and FOK are logged and sent as "GTC".
   */
  static String formatTif(Enums.TIF tif) {
    if (Util.isEmpty(tif)) return(null);
    switch(tif) {
      case GTC: return("GTC");
      case IOC: return("IOC");
      case FOK: return("FOK");
    }
    System.err.println("unknown tif: " + tif);
    return("GTC"); // default
  }

  /**
   * Merges one exchange order JSON into the directory. An existing order with the same account and
   * ID is updated; otherwise a new one is created. An unknown symbol logs a warning and returns
   * null.
   */
  private MWOrder toOrder4(JSONObject json, String accountId) {
    String orderId = json.str("orderId");
    String sym = json.str("symbol");
    MWInstrument inst = findInstrument(sym);
    if (inst == null) {
      Util.log.warning("BNService::toOrder() instrument not found: " + sym); return(null);
    }

    boolean create = false;
    MWOrder order = OrderDirectory.findOrder(accountId, orderId);
    // The status is parsed once and used both for a new order's constructor and for the update
    // below.
    Enums.OrderStatus status = parseOrderStatus(json.str("status"));
    if (order == null) {
      order = new MWOrder(accountId, orderId, LiveTicker.get(inst), parseOrderAction(json.str("side")), parseOrderType(json.str("type")),
          status);
      create = true;
    }

    order.setTif(parseTif(json.str("timeInForce")));
    order.setStatus(status);
    order.setCreated(json.getLong("time"));
    order.setQuantity(json.getFloat("origQty"));
    order.setClientId(json.str("clientOrderId"));
    // An orderListId of -1 marks an order outside any list; any other value becomes the OCA ID.
    if (json.has("orderListId") && json.getInt("orderListId") != -1) {
      order.setOCAId("" + json.getInt("orderListId"));
    }
    if (json.has("transactTime")) order.setLastFillTime(json.getLong("transactTime"));
    // Which prices are read depends on the type known to the order, so a limit order takes price
    // and a stop order takes stopPrice.
    if (order.isLimit()) order.setLimitPrice(json.getFloat("price"));
    if (order.isStop()) order.setStopPrice(json.getFloat("stopPrice"));
    float fillQty = json.getFloat("executedQty");
    // A zero executed quantity leaves the filled amount as it was.
    if (fillQty > 0) order.setFilled(fillQty);

    float maxShow = json.getFloat("icebergQty");
    order.setMaxShowQtyEnabled(maxShow > 0);
    if (maxShow > 0) order.setMaxShowQty(maxShow);

    if (create) OrderDirectory.createOrder(order);
    else OrderDirectory.orderModified(order.getOrderId());
    return(order);
  }

  static Enums.OrderAction parseOrderAction(String action) {
    if (Util.isEmpty(action)) return(null);
    switch(action) {
      case "BUY": return(Enums.OrderAction.BUY);
      case "SELL": return(Enums.OrderAction.SELL);
    }
    System.err.println("unknown order action: " + action);
    return(null);
  }

  /**
   * Several exchange types fold into one platform type, and any unknown type is logged and treated
   * as MKT.
   */
  static Enums.OrderType parseOrderType(String type) {
    if (Util.isEmpty(type)) return(null);
    switch(type) {
      case "LIMIT": return(Enums.OrderType.LMT);
      case "MARKET": return(Enums.OrderType.MKT);
      case "STOP_LOSS": return(Enums.OrderType.STP);
      case "STOP_LOSS_LIMIT": return(Enums.OrderType.STPLMT);
      case "STOP": return(Enums.OrderType.STPLMT);
      case "STOP_MARKET": return(Enums.OrderType.STP);
      case "TRAILING_STOP_MARKET": return(Enums.OrderType.TRAIL);
      case "TAKE_PROFIT": return(Enums.OrderType.LMT); // TODO Don't have this
      case "TAKE_PROFIT_LIMIT": return(Enums.OrderType.LMT); // TODO Don't have this
      case "TAKE_PROFIT_MARKET": return(Enums.OrderType.LIT);
      case "LIMIT_MAKER": return(Enums.OrderType.LMT);

      case "LIQUIDATION": return(Enums.OrderType.MKT);
    }
    System.err.println("unknown order type: " + type);
    return(Enums.OrderType.MKT);
  }

  /**
   * Only five platform types have an exchange name; any other type is logged and yields null.
   */
  static String formatOrderType(Enums.OrderType type) {
    if (Util.isEmpty(type)) return(null);
    switch(type) {
      case LMT: return("LIMIT");
      case MKT: return("MARKET");
      case STP: return("STOP_LOSS");
      case STPLMT: return("STOP_LOSS_LIMIT");
      case TRAIL: return("TRAILING_STOP_MARKET");
    }
    System.err.println("unknown order type: " + type);
    return(null);
  }

  /**
   * The exchange's REJECTED maps to BUSTED, and both expiry states map to EXPIRED. An unknown
   * status is logged and yields null.
   */
  static Enums.OrderStatus parseOrderStatus(String status) {
    if (Util.isEmpty(status)) return(null);
    switch(status) {
      case "NEW": return(Enums.OrderStatus.SUBMITTED);
      case "PARTIALLY_FILLED": return(Enums.OrderStatus.PARTIALLY_FILLED);
      case "FILLED": return(Enums.OrderStatus.FILLED);
      case "CANCELED": return(Enums.OrderStatus.CANCELED);
      case "PENDING_CANCEL": return(Enums.OrderStatus.PENDING_CANCEL);
      case "REJECTED": return(Enums.OrderStatus.BUSTED);
      case "EXPIRED": return(Enums.OrderStatus.EXPIRED);
      case "EXPIRED_IN_MATCH": return(Enums.OrderStatus.EXPIRED);
    }
    System.err.println("unknown order status: " + status);
    return(null);
  }

  /**
   * Contract type and status stay unset when the value is not an enum constant. The precision
   * multiplier starts at 1 and changes only when a lot-size or min-notional filter carries
   * avgPriceMins.
   */
  ContractInfo parseSymbolInfo(JSONObject json) {
    ContractInfo symbol = new ContractInfo();
    symbol.symbol = json.str("symbol");
    if (!Util.isEmpty(json.str("contractType"))) {
      try { symbol.contractType = BNService.ContractType.valueOf(json.str("contractType")); } catch(Exception ex) {}
    }
    if (!Util.isEmpty(json.str("status"))) {
      try { symbol.contractStatus = BNService.ContractStatus.valueOf(json.str("status")); } catch(Exception ex) {}
    }
    symbol.expiry = json.getLong("deliveryDate");
    symbol.precision = 1;

    List<JSONObject> filters = json.getObjList("filters");
    for(JSONObject filterObj : filters) {
      switch(filterObj.str("filterType")) {
        // PRICE_FILTER uses continue and so skips the avgPriceMins check. LOT_SIZE and
        // MIN_NOTIONAL use break and reach it, and all other filters are skipped.
        case "PRICE_FILTER": symbol.pairs.add(new PriceLevel(filterObj.getFloat("maxPrice"), filterObj.getFloat("minPrice"), filterObj.getDouble("tickSize"))); continue;
        case "LOT_SIZE": symbol.settings = new ContractSettings(filterObj.getFloat("maxQty"), filterObj.getFloat("minQty"), filterObj.getFloat("stepSize")); break;
        case "MIN_NOTIONAL": break;
        default: continue;
      }
      if (filterObj.has("avgPriceMins")) {
        symbol.precision = filterObj.getInt("avgPriceMins"); // this is used as a multiplier for the min qty
      }
    }

    String[] types = json.getStringArray("orderTypes");
    // Order types are mapped and added once each; unknown names arrive as MKT through
    // parseOrderType.
    for(String type : types) {
      Enums.OrderType otype = BNService.parseOrderType(type);
      if (!symbol.markets.contains(otype)) symbol.markets.add(otype);
    }
    return(symbol);
  }

  /** The kinds of contract the exchange lists a symbol as (its "contractType"). */
  enum ContractType { PERPETUAL, CURRENT_MONTH, NEXT_MONTH, CURRENT_QUARTER, NEXT_QUARTER, PERPETUAL_DELIVERING, CURRENT_QUARTER_DELIVERING }

  /** The trading states of a listed symbol or contract (its "status"). */
  enum ContractStatus { PRE_TRADING, PENDING_TRADING, TRADING, POST_TRADING, END_OF_DAY, HALT, AUCTION_MATCH, BREAK, PRE_DELIVERING, DELIVERING, DELIVERED, PRE_SETTLE, SETTLING, CLOSE }
}
