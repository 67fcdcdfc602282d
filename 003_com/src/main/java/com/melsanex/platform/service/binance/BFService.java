/*
 * Connects the platform to an exchange's USD-margined and coin-margined futures APIs over REST and
 * WebSocket. Login stores the credentials, syncs the server-time offset and requests one listen
 * key per margin type. Unless offline, it then loads symbol info, opens the market and user
 * streams and schedules the listen-key keep-alive. Symbol info parsed from exchangeInfo sits in
 * two static maps, which drive instrument creation, tick rounding and the choice between fapi and
 * dapi paths. Accounts, positions, trades and orders come from signed, throttled REST calls and
 * are pushed into the shared directories. Loading symbols, accounts, positions, trades and streams
 * for a margin type is skipped whenever that type's listen key is empty.
 */
package com.melsanex.platform.service.binance;

import static com.melsanex.common.CommonUtil.*;
import static com.melsanex.common.util.ParamUtil.encodeParams;

import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpRequestUtil;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformErrors;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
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
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.WebSocketFeed;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.BrokerService;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.Throttle;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import data.Bar;
import data.Tick;
import lombok.SneakyThrows;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BrokerService and passes a BinanceServiceDefinition to it; the running, stopping and
 * throttling state used throughout is inherited rather than declared here.
 */
public class BFService extends BrokerService {
  // --- Endpoints ---
  static final String USDM_REST_URL = "https://fapi.binance.com";
  /**
   * Coin-margined REST host; baseUrlFor picks it only for the coin-margined account id, and the
   * dapi-path helpers pick it when the symbol is in coinmInfos.
   */
  static final String COINM_REST_URL = "https://dapi.binance.com";
  /**
   * When testnet is set this one host replaces both production REST hosts, so fapi and dapi paths
   * are both sent to it.
   */
  static final String TESTNET_REST_URL = "https://testnet.binancefuture.com";
  /**
   * Testnet stream host, used in place of both production stream hosts by connectPriceStreams and
   * connectUserStreams.
   */
  static final String TESTNET_WS_URL = "wss://stream.binancefuture.com";

  /**
   * Source of ids for SUBSCRIBE/UNSUBSCRIBE messages; nextRequestId is synchronized, so concurrent
   * callers each get a distinct value.
   */
  private int requestId = 1;
  private synchronized int nextRequestId() {
    return requestId++;
  }

  /**
   * Paces the WebSocket text frames sent by sendJson; REST calls go through runThrottled instead.
   */
  private Throttle messageThrottle = new Throttle(1000, 5);

  /**
   * Replaced on every login; apiKey is also part of both account ids, so a different key means
   * different accounts are looked up.
   */
  private String apiKey, apiSecret;
  /**
   * An empty key turns off symbol, account, position, trade and stream loading for that margin
   * type; keepAliveListenKeys overwrites these with whatever the refresh returns.
   */
  private String usdmListenKey, coinmListenKey;

  // WebSocket streams
  private WebSocket usdmStream, coinmStream;
  /**
   * User-data sockets, created in connectUserStreams and nulled in loadInstruments after being
   * disconnected.
   */
  private WebSocket usdmUserStream, coinmUserStream;
  /**
   * Each handler is bound to one account id; an old one is stopped before being replaced, and both
   * are stopped on shutdown.
   */
  private UserStreamHandler usdmUserHandler, coinmUserHandler;

  /**
   * Set while onRefresh or stopFeed is loading so a second call returns early; each is reset in a
   * finally block, so a failure never leaves it stuck on.
   */
  private boolean tradesLoading = false, ordersLoading = false;
  /**
   * Chosen from the login environment; when true, every REST and stream URL uses the testnet
   * hosts.
   */
  private boolean testnet = false;

  /**
   * Orders currently inside modifyOrder2; the check-then-add in trackOrder is done under the
   * list's own lock so an order is never listed twice.
   */
  private List<MWOrder> trackedOrders = Collections.synchronizedList(new ArrayList<>());
  /**
   * Handle of the keep-alive schedule; kept so loadInstruments can cancel it and clear it.
   */
  ScheduledFuture listenKeyFuture;
  /**
   * Handed to TaskScheduler.schedule at the end of a non-offline login.
   */
  private Runnable listenKeyTask = new ListenKeyTask(this);

  public BFService() {
    super(new BinanceServiceDefinition());
  }

  @Override
  protected void onConnected() {
    // Schedules a reconnect only when isActive() reports the service active; otherwise the event
    // is ignored.
    if (isActive()) {
      CommonUtil.logger.info("BFService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @Override
  protected boolean shouldThrottle() {return true;}

  @Override
  protected int getThrottleLimit() {
    // Fixed value paired with getThrottleWindow for the inherited REST throttle.
    return 70000;
  }

  @Override
  protected int getThrottleWindow() {
    return 300;
  }

  @Override
  public boolean login(LoginRequest request, boolean offline) throws MWException {
    try {
      apiKey = request.getApiKey();
      apiSecret = request.getApiSecret();
      // Only the environment value "TEST" selects testnet; anything else, including null, means
      // production.
      testnet = CommonUtil.sameValue(request.getEnvironment(), "TEST");
      if (getEnabled()) {
        running = true;
        return true;
      }

      // Sync time
      var httpResp = publicGet(testnet ? TESTNET_REST_URL : USDM_REST_URL, "/fapi/v1/time");
      if (httpResp.isSuccessful()) {
        var resp = new JSONObject(httpResp.getBody());
        long nowTime = resp.getLong("serverTime", 0);
        // A missing serverTime reads as 0 and leaves any earlier offset in place.
        if (nowTime != 0) setTimeOffset(nowTime - System.currentTimeMillis());
      }
      // running stays false during startup and is set true only after streams and subscriptions
      // are in place.
      running = false;

      // Listen keys are requested only when an API key is present; each is fetched independently,
      // so one margin type can work while the other fails.
      if (!CommonUtil.isEmpty(apiKey)) {
        usdmListenKey = requestListenKey((testnet ? TESTNET_REST_URL : USDM_REST_URL) + "/fapi/v1/listenKey", null);
        coinmListenKey = requestListenKey((testnet ? TESTNET_REST_URL : COINM_REST_URL) + "/dapi/v1/listenKey", null);
        // Login fails only when both keys are empty; one usable margin type is enough to continue.
        if (CommonUtil.isEmpty(usdmListenKey) && CommonUtil.isEmpty(coinmListenKey))
          throw new MWException(PlatformErrors.E_CONNECTION_FAILED, "Unable to load listen keys");
      }
    } catch (MWException e) { throw e; }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_CONNECTION_FAILED, CommonUtil.describe(e));
    }
    // Offline login stops after credentials, time sync and listen keys, before symbols or sockets.
    if (offline) return true;

    // Symbol maps are filled first because the streams and subscriptions started below route
    // symbols through isCoinm and lookupInstrument.
    loadSymbols();

    connectPriceStreams();
    connectUserStreams();

    attach();

    // The future is stored so loadInstruments can cancel the keep-alive.
    listenKeyFuture = TaskScheduler.schedule(listenKeyTask, 5L * 60 * 1000); // every 5 mins

    marketFeed.start();

    notifySubscriptions();

    running = true;
    startThreads();
    return true;
  }

  @Override
  protected List searchInstruments(String term, String search, Enums.InstrumentType type, String expr, String exchange, boolean optionsOnly) {
    var result = new ArrayList<MWInstrument>();
    if (term == null) term = "";
    term = term.toUpperCase();

    for (var inst : MWInstrument.getAll()) {
      if (inst.getSourceType() != getSourceType()) continue;
      try {
        var str = inst.getSymbol(getSourceType()).toUpperCase();
        var originalStr = SymbolUtil.normalize(str);
        // A registered instrument is kept only when its symbol or normalized symbol starts with
        // the term, exchange and type match when given, and it is not expired; a search text must
        // then occur in title or description.
        if ((!CommonUtil.isEmpty(term) && !str.startsWith(term) && !originalStr.startsWith(term)) ||
              (!CommonUtil.isEmpty(exchange) && !equal(exchange, inst.getExchange())) ||
              (type != null && type != inst.getType()) || inst.isExpired()) continue;
        if (!CommonUtil.isEmpty(search) && !containsText(inst.getTitle(), search) &&
            !containsText(inst.getDescription(), search)) continue;
        result.add(inst);
      } catch (Exception e) {e.printStackTrace();}
    }
    // The exact lookup is added even when the filters above dropped it, so searching a full symbol
    // always returns that instrument if it exists.
    var existingInst = MWInstrument.get(term, getSourceType());
    if (existingInst != null && !result.contains(existingInst)) result.add(existingInst);
    // Normalized upper-case tickers already in the result, used to keep the info-map passes from
    // adding the same contract twice.
    var tickers = new HashSet<>();
    for (var r : result)
      tickers.add(SymbolUtil.normalize(r.getSymbol().toUpperCase()));
    var sym = SymbolUtil.normalize(term);
    for (var i : usdmInfos.values()) {
      var s = i.symbol.toUpperCase();
      if (tickers.contains(s) || !s.startsWith(sym)) continue;
      // These instruments are created but not registered; only lookupInstrument registers what it
      // creates.
      var instrument = createInstrument(i);
      if ((type != null && type != instrument.getType()) || instrument.isExpired()) continue;
      result.add(instrument);
      tickers.add(s);
    }
    for (var i : coinmInfos.values()) {
      var s = i.symbol.toUpperCase();
      if (tickers.contains(s) || !s.startsWith(sym)) continue;
      var instrument = createInstrument(i);
      if ((type != null && type != instrument.getType()) || instrument.isExpired()) continue;
      result.add(instrument);
    }
    return result;
  }

  final MWInstrument lookupInstrument(String sym) {
    // Upper-cases and normalizes the input, checks the registry under "SYMBOL.sourceName", and
    // otherwise creates and registers an instrument from the info maps; null means neither map
    // knows the symbol.
    var nsym = sym = SymbolUtil.normalize(sym.toUpperCase());
    var instrument = MWInstrument.byKey(nsym+"."+getSourceType().getName());
    if (instrument != null) return instrument;

    var info = usdmInfos.get(nsym);
    // usdmInfos is checked first, so a symbol present in both maps resolves to the USD-M entry.
    if (info == null) info = coinmInfos.get(nsym);
    if (info == null) return null; // Symbol is not supported by this source.
    instrument = createInstrument(info);
    if (instrument != null) MWInstrument.createAndRegister(instrument);
    return instrument;
  }

  /**
   * Builds an instrument from one info entry without registering it. Symbols without an underscore
   * and with both assets known become "BASE/QUOTE" (BTCUSDT with BTC and USDT gives BTC/USDT);
   * underscore names such as BTCUSD_PERP keep their form. The description turns BTCUSD_PERP into
   * "BTCUSD Perpetual".
   */
  private MWInstrument createInstrument(DoubleInfo r) {
    var sym = r.symbol;
    var currency = r.quoteAsset;
    // With no quote asset in the info, the currency is derived from the symbol by
    // SymbolUtil.quoteOf.
    if (isEmpty(currency)) {
      currency = SymbolUtil.quoteOf(sym);
    }
    if (!isEmpty(r.quoteAsset) && !isEmpty(r.baseAsset) && sym.indexOf('_') < 0)
      sym = r.baseAsset + '/' + r.quoteAsset;

    var desc = replace(replace(sym, "_PERP", " Perpetual"), "_", " ");
    var type = Enums.InstrumentType.CRYPTO_SCFUT;
    // Only a symbol found as a key in coinmInfos gets CRYPTO_MCFUT and the coin-margin suffix; any
    // other stays CRYPTO_SCFUT.
    if (usdmInfos.containsKey(sym))
      desc += " USD Margin Futures";
    else if (coinmInfos.containsKey(sym)) {
      desc += " COIN Margin Futures";
      type = Enums.InstrumentType.CRYPTO_MCFUT;
    }
    var instrument = new MWInstrument(sym, type, "BFUTR", currency, getDataSource());
    instrument.setUnderlying("");
    instrument.setDescription(desc);
    // The tick comes from the first price filter when there is one, otherwise from SymbolUtil's
    // default for the symbol.
    if (!isEmpty(r.filters))
      instrument.setMinTick(r.filters.get(0).tickSize);
    else
      instrument.setMinTick(SymbolUtil.defaultMinTick(sym));
    // An existing preset is updated rather than replaced: quantity becomes lot price times
    // avgPriceMins and the step becomes lot size.
    if (r.lot != null) {
      var preset = registry.ComponentRegistry.getPreset(instrument);
      if (preset == null) {
        preset = new OrderPreset(instrument);
        registry.ComponentRegistry.addPreset(preset);
      }
      preset.setQuantity(r.lot.price * r.avgPriceMins);
      preset.setQuantityInc(r.lot.size);
    }
    return instrument;
  }

  /**
   * Symbols that MWInstrument.get does not resolve give null and are skipped inside
   * addDefaultPreset.
   */
  private void loadSymbolsFor(String... symbols) {
    for (var s : symbols) {
      var i = MWInstrument.get(s, getSourceType());
      addDefaultPreset(i);
    }
  }

  /**
   * Acts only when the instrument has info and no preset yet; in that case it also sets the min
   * tick and saves the instrument with MWInstrument.update, so an instrument that already has a
   * preset keeps its tick.
   */
  private void addDefaultPreset(MWInstrument i) {
    if (i == null) return;
    var s = SymbolUtil.normalize(i.getSymbol().toUpperCase());
    var info = usdmInfos.get(s);
    if (info == null) info = coinmInfos.get(s);
    if (info == null) return;
    if (info.lot != null) {
      var preset = registry.ComponentRegistry.getPreset(i);
      if (preset == null) {
        if (!isEmpty(info.filters)) // set min tick from price filter if available
          i.setMinTick(info.filters.get(0).tickSize);
        else
          i.setMinTick(SymbolUtil.defaultMinTick(s));
        preset = new OrderPreset(i);
        registry.ComponentRegistry.addPreset(preset);
        preset.setQuantity(info.lot.price * info.avgPriceMins);
        preset.setQuantityInc(info.lot.size);
        MWInstrument.update(i);
      }
    }
  }

  /**
   * For each margin type with a listen key, fills its info map from exchangeInfo and then seeds
   * presets for five fixed contracts of that type; the maps must be filled first because
   * addDefaultPreset reads them.
   */
  private void loadSymbols() {
    if (!CommonUtil.isEmpty(usdmListenKey)) { // load usdm symbols
      var resp = publicGet(testnet ? TESTNET_REST_URL : USDM_REST_URL, "/fapi/v1/exchangeInfo");
      parseInfos(resp, usdmInfos);
      var symbols = new String[]{"BTCUSDT", "BCHUSDT", "ETHUSDT", "LTCUSDT", "XRPUSDT"};
      loadSymbolsFor(symbols);
    }
    if (!CommonUtil.isEmpty(coinmListenKey)) { // load coinm symbols
      var resp = publicGet(testnet ? TESTNET_REST_URL : COINM_REST_URL, "/dapi/v1/exchangeInfo");
      parseInfos(resp, coinmInfos);
      var symbols = new String[]{"BTCUSD_PERP", "BCHUSD_PERP", "ETHUSD_PERP", "LTCUSD_PERP", "XRPUSD_PERP"};
      loadSymbolsFor(symbols);
    }
  }

  /**
   * Puts each parsed entry under its raw exchange symbol without clearing the map first; a failed
   * response changes nothing, and a parse error stops the loop but keeps the entries already
   * added.
   */
  private void parseInfos(HttpResponse resp, Map map) {
    if (!resp.isSuccessful()) return;
    try {
      JSONObject json = new JSONObject(resp.getBody());
      for (var i : json.getObjList("symbols")) {
        var info = parseInfo(i);
        map.put(i.str("symbol"), info);
      }
    } catch (Exception e) {e.printStackTrace();}
  }

  @Override
  public void reloadSession() {
    clearAccounts();
    if (CommonUtil.isEmpty(apiKey))
      return;
    if (!CommonUtil.isEmpty(usdmListenKey)) { // load usdm account
      var resp = signedGet(baseUrlFor(usdmAccountId()), "/fapi/v2/account", null);
      if (resp.isSuccessful()) {
        try {
          JSONObject json = new JSONObject(resp.getBody());
          // The id is "USDF-" plus the API key; baseUrlFor and loadOrderList find the account
          // through this same string.
          var account = new Account(usdmAccountId());
          account.setAccountName("USD-M Futures(BN)");
          account.setType("USDF");
          account.setUseAccountName(true);
          account.setBaseCurrency("USDT");
          account.setBalance(json.getDouble("totalWalletBalance"));
          account.addSupportedType(Enums.InstrumentType.CRYPTO_SCFUT);
          addAccount(account);
          // The account is added before balances and positions, and startFeed later refreshes
          // positions by looking it up under the same id.
          updateBalances(account.getAccountID(), json.getObjList("assets"));
          updatePositions(account, json.getObjList("positions"));
        } catch (Exception e) {e.printStackTrace();}
      }
    }
    if (!CommonUtil.isEmpty(coinmListenKey)) { // load coinm account
      var resp = signedGet(baseUrlFor(coinmAccountId()), "/dapi/v1/account", null);
      if (resp.isSuccessful()) {
        try {
          JSONObject json = new JSONObject(resp.getBody());
          var account = new Account(coinmAccountId());
          account.setAccountName("Coin-M Futures(BN)");
          account.setType("COINF");
          account.setUseAccountName(true);
          account.setBaseCurrency("USDT");
          account.setBalance(json.getDouble("totalWalletBalance"));
          account.addSupportedType(Enums.InstrumentType.CRYPTO_MCFUT);
          addAccount(account);
          updateBalances(account.getAccountID(), json.getObjList("assets"));
          updatePositions(account, json.getObjList("positions"));
        } catch (Exception e) {e.printStackTrace();}
      }
    }
  }

  @Override
  public void startFeed() {
    if (!CommonUtil.isEmpty(usdmListenKey)) { // load usdm positions
      var resp = signedGet(baseUrlFor(usdmAccountId()), "/fapi/v2/account", null);
      if (resp.isSuccessful()) {
        try {
          JSONObject json = new JSONObject(resp.getBody());
          updatePositions(getAccount(usdmAccountId()), json.getObjList("positions"));
        } catch (Exception e) {e.printStackTrace();}
      }
    }
    if (!CommonUtil.isEmpty(coinmListenKey)) { // load coinm positions
      var resp = signedGet(baseUrlFor(coinmAccountId()), "/dapi/v1/account", null);
      if (resp.isSuccessful()) {
        try {
          var json = new JSONObject(resp.getBody());
          updatePositions(getAccount(coinmAccountId()), json.getObjList("positions"));
        } catch (Exception e) {e.printStackTrace();}
      }
    }
  }

  /**
   * Each amount is read by listing alternative keys (f, free or availableBalance; l or locked; a
   * or asset), so both short and long field names are accepted; coin names are upper-cased.
   */
  private void updateBalances(String acctId, List<JSONObject> list) {
    var balances = new ArrayList<Balance>(list.size());
    for (var al : list) {
      var bal = al.getFloat("f", "free", "availableBalance");
      var held = al.getFloat("l", "locked");
      // Assets with nothing available and nothing held are left out of the list handed to
      // BalanceDirectory.update.
      if (bal == 0 && held == 0) continue;
      var coin = al.str("a", "asset").toUpperCase();
      // The Balance object already stored for this account and coin is reused and updated rather
      // than recreated.
      var balance = BalanceDirectory.get(acctId, coin);
      if (balance == null)
        balance = new Balance(acctId, coin);
      balance.setAvailable(bal);
      balance.setHeld(held);
      balances.add(balance);
    }
    BalanceDirectory.update(balances, acctId);
  }

  private void updatePositions(Account account, List<JSONObject> posList) {
    var positions = new ArrayList<Position>(posList.size());
    for (var p : posList) {
      var avgPrice = p.getFloat("entryPrice");
      // An entryPrice of 0 is taken as "no position", so such rows are skipped before any
      // instrument lookup.
      if (avgPrice == 0) continue;
      var sym = p.str("symbol");
      var inst = lookupInstrument(sym);
      if (inst == null) {
        CommonUtil.logger.warning("BFService::updatePositions() instrument not found: "+sym);
        continue;
      }
      var qty = p.getFloat("positionAmt");
      // Position ids are "accountId:SYMBOL", e.g. "USDF-key:BTCUSDT".
      var pos = new Position(account.getAccountID()+":"+sym, account.getAccountID(),
          "", LiveTicker.get(inst), qty != 0, getDataSource());
      pos.setAvgPrice(avgPrice);
      pos.setQuantity(qty);
      // Quantity and average price must be set before updateUnrealizedPnL, which runs here rather
      // than waiting for a price update.
      pos.updateUnrealizedPnL();
      pos.setInitialMargin(p.getDouble("initialMargin"));
      pos.setMaintenanceMargin(p.getDouble("maintMargin"));
      positions.add(pos);
    }
    // All positions of the account go to Positions in one call together with that account.
    Positions.updatePositions(positions, newArrayList(account));
  }

  @Override
  public void onRefresh() {
    if (CommonUtil.isEmpty(apiKey)) return;
    // A call made while an earlier refresh is still loading returns at once.
    if (tradesLoading) return;
    tradesLoading = true;
    try {
      if (!CommonUtil.isEmpty(usdmListenKey)) { // load usdm trades
        var symbols = CommonUtil.newArrayList("BTCUSDT", "BCHUSDT", "ETHUSDT", "LTCUSDT", "XRPUSDT");
        var account = getAccount(usdmAccountId());
        if (account != null) {
          for (var e : Executions.byAccount(account)) {
            // symbolOf strips "/" and upper-cases, so execution symbols compare equal to the plain
            // exchange names in the list.
            var sym = symbolOf(e.getMWInstrument());
            if (!sym.endsWith("_PERP") && !symbols.contains(sym))
              symbols.add(sym);
          }
        }
        for (var sym : symbols) {
          var inst = lookupInstrument(sym);
          // lookupInstrument also registers a newly seen symbol, so later executions can resolve
          // it.
          if (inst == null) continue;  // Symbol is not supported by this source.
          loadTradeList("/fapi/v1/userTrades", Map.of("symbol", sym), usdmAccountId(), inst);
        }
      }
      if (!CommonUtil.isEmpty(coinmListenKey)) { // load coinm trades
        var symbols = CommonUtil.newArrayList("BTCUSD_PERP", "BCHUSD_PERP", "ETHUSD_PERP", "LTCUSD_PERP", "XRPUSD_PERP");
        var account = getAccount(coinmAccountId());
        if (account != null) {
          for (var e : Executions.byAccount(account)) {
            var sym = symbolOf(e.getMWInstrument());
            if (sym.endsWith("_PERP") && !symbols.contains(sym))
              symbols.add(sym);
          }
        }
        for (var sym : symbols) {
          var inst = lookupInstrument(sym);
          if (inst == null) continue; // Symbol is not supported by this source.
          loadTradeList("/dapi/v1/userTrades", Map.of("symbol", sym), coinmAccountId(), inst);
        }
      }
    } catch (Exception e) {e.printStackTrace();}
    finally {
      tradesLoading = false;
    }
  }

  /**
   * Registers fills from one signed userTrades request; the trade id serves both as execution id
   * and as the second id argument, and the side is BUY when isBuyer (or buyer) is true.
   */
  private void loadTradeList(String url, Map params, String acctId, MWInstrument instrument) {
    try {
      var resp = signedGet(baseUrlFor(acctId), url, params);
      if (!resp.isSuccessful()) {
        System.err.println("error load trades: "+resp.getReason()+" "+resp.getStatusCode()+" "+resp.getBody());
        return;
      }
      var array = new JSONArray(resp.getBody());
      // Each fill's orderId, time, qty, price and commission are passed straight through to
      // Executions.register.
      for (var o : array.asObjList()) {
        var execId = o.str("id");
        if (Executions.exists(acctId, execId)) continue; // skip existing trades
        Executions.register(instrument, execId, "", acctId, execId, "", o.str("orderId"),
            o.getLong("time"), "", o.is("isBuyer", "buyer") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL,
            o.getFloat("qty"), o.getFloat("price"), o.getFloat("commission"), true, 0d);
      }
    } catch (Exception e) {e.printStackTrace();}
  }

  @Override
  public void stopFeed() {
    if (ordersLoading) return;
    OrderDirectory.clearOrders(this);
    if (CommonUtil.isEmpty(apiKey)) return;

    ordersLoading = true;
    try {
      // loadOrderList returns at once for an account reloadSession did not register, so the calls
      // for a disabled margin type do nothing.
      loadOrderList("/fapi/v1/openOrders", null, usdmAccountId());
      loadOrderList("/fapi/v1/openAlgoOrders", null, usdmAccountId());
      loadOrderList("/dapi/v1/openOrders", null, coinmAccountId());
      loadOrderList("/dapi/v1/openAlgoOrders", null, coinmAccountId());
    } catch (Exception e) {
      CommonUtil.logger.warning("BFService::loadOrders() error: "+describe(e));
    } finally {
      ordersLoading = false;
    }
  }

  /**
   * A 404 is treated as "nothing to list" and is not logged; other failures are printed and the
   * list is skipped.
   */
  private void loadOrderList(String url, Map params, String acctId) {
    if (getAccount(acctId) == null) return; // account not found
    try {
      var resp = signedGet(baseUrlFor(acctId), url, params);
      if (!resp.isSuccessful()) {
        if (resp.getStatusCode() != 404)
          System.err.println("error load orders: "+resp.getReason()+" "+resp.getStatusCode()+" "+resp.getBody());
        return;
      }
      System.err.println(resp.getBody());
      var array = new JSONArray(resp.getBody());
      for (var o : array.asObjList())
        parseOrder(o, acctId);
    } catch (Exception e) {e.printStackTrace();}
  }

  private MWOrder parseOrder(JSONObject o, String acctId) {
    // Merges one order JSON from either the regular or the algo endpoints into OrderDirectory,
    // listing the regular field name and then the algo name as alternatives (orderId/algoId,
    // status/algoStatus, type/orderType). New orders are created in the directory; existing ones
    // are changed in place and reported through orderModified. Returns null when the symbol is
    // unknown.
    var orderId = o.str("orderId", "algoId");
    var sym = o.str("symbol");
    var inst = lookupInstrument(sym);
    if (inst == null) {
      CommonUtil.logger.warning("BFService::toOrder() instrument not found: "+sym);
      return null;  // Symbol is not supported by this source.
    }
    var order = OrderDirectory.findOrder(acctId, orderId);
    var isNew = false;
    var status = parseOrderStatus(o.str("status", "algoStatus"));
    if (order == null) {
      order = new MWOrder(acctId, orderId, LiveTicker.get(inst), parseOrderAction(o.str("side")),
          parseOrderType(o.str("type", "orderType")), status);
      isNew = true;
    }
    order.setTif(parseTif(o.str("timeInForce")));
    order.setStatus(status);
    // Regular orders carry "time", algo orders "createTime"; the key present decides which is
    // read.
    order.setCreated(o.getLong(o.has("time")? "time" : "createTime"));
    order.setQuantity(o.getFloat("origQty", "quantity"));
    order.setClientId(o.str("clientOrderId", "clientAlgoId"));
    if (o.has("transactTime"))
      order.setLastFillTime(o.getLong("transactTime"));
    // The limit price is read only for limit orders and the stop price only for stop or trigger
    // orders, so fields of other types are left untouched.
    if (order.isLimit())
      order.setLimitPrice(o.getFloat("price"));
    if (order.isStop() || order.isTrigger()) {
      order.setStopPrice(o.getFloat("stopPrice", "triggerPrice"));
    }
    var filled = o.getFloat("executedQty");
    // A zero executedQty never overwrites a fill amount already on the order.
    if (filled > 0)
      order.setFilled(filled);
    var iceBergQty = o.getFloat("icebergQty");
    // The show-quantity flag follows icebergQty on every merge, while the quantity itself is set
    // only when positive.
    order.setMaxShowQtyEnabled(iceBergQty > 0);
    if (iceBergQty > 0)
      order.setMaxShowQty(iceBergQty);

    if (isNew)
      OrderDirectory.createOrder(order);
    else
      OrderDirectory.orderModified(order.getOrderId());
    return order;
  }

  private String baseUrlFor(String acctId) {
    // Testnet always wins; otherwise only the coin-margined id picks the coin-M host, and every
    // other id, unknown ones included, picks the USD-M host. E.g. "COINF-key" with production
    // settings gives the coin-M host.
    if (testnet) return TESTNET_REST_URL;
    return equal(acctId, coinmAccountId()) ? COINM_REST_URL : USDM_REST_URL;
  }

  @Override
  public void placeOrders(List<MWOrder> orders) {
  }

  /**
   * The contains-then-add runs under the list lock so concurrent calls add an order at most once.
   */
  private void trackOrder(MWOrder order) {
    synchronized (trackedOrders) {
      if (!trackedOrders.contains(order))
        trackedOrders.add(order);
    }
  }

  private void untrackOrder(MWOrder order) {
    synchronized (trackedOrders) {
      trackedOrders.remove(order);
    }
  }

  /**
   * Package-visible check of whether an order is currently inside modifyOrder2.
   */
  final boolean isTracked(MWOrder order) {
    synchronized (trackedOrders) {
      return trackedOrders.contains(order);
    }
  }

  private String formatQuantity(float quantity, MWInstrument instrument) {
    // Four decimals unless the preset has a positive quantity increment, in which case
    // decimalPlaces of that increment decides.
    int decimals = 4;
    var preset = instrument.getOrderPreset();
    if (preset != null) {
      float inc = preset.getQuantityInc();
      if (inc > 0f)
        decimals = decimalPlaces(inc);
    }
    return formatDecimal(quantity, decimals);
  }

  /**
   * Uses the info map of the account's margin type; the first price filter whose half-open range
   * [minPrice, maxPrice) holds the price rounds it to that tick and formats with the tick. With no
   * info, or a price outside every range (a price equal to maxPrice included), the instrument's
   * own formatting is used without rounding.
   */
  private String formatPrice(String acctId, MWInstrument instrument, float price) {
    DoubleInfo info = null;
    if (equal(acctId, usdmAccountId()))
      info = usdmInfos.get(symbolOf(instrument));
    else if (equal(acctId, coinmAccountId()))
      info = coinmInfos.get(symbolOf(instrument));
    if (info == null)
      return instrument.formatPrice(price);
    else {
      for (var f : info.filters) {
        if (price >= f.minPrice && price < f.maxPrice)
          return instrument.formatValue(roundToTick(price, (float)f.tickSize), (float)f.tickSize);
      }
      return instrument.formatPrice(price);
    }
  }

  /**
   * Same filter search as formatPrice, but it returns the rounded number instead of text, or the
   * price unchanged when no info or range applies.
   */
  final float adjustPrice(String acctId, MWInstrument instrument, float price) {
    DoubleInfo info = null;
    if (equal(acctId, usdmAccountId()))
      info = usdmInfos.get(symbolOf(instrument));
    else if (equal(acctId, coinmAccountId()))
      info = coinmInfos.get(symbolOf(instrument));
    if (info == null)
      return price;
    else {
      for (var f : info.filters) {
        if (price >= f.minPrice && price < f.maxPrice)
          return roundToTick(price, (float)f.tickSize);
      }
      return price;
    }
  }

  @Override
  public void placeOrder2(MWOrder order) throws MWException {
    try {
      var acctId = order.getAccountId();
      // A client id is generated when missing, so the request always carries one in
      // newClientOrderId or clientAlgoId.
      if (isEmpty(order.getClientId()))
        order.setClientId(OrderDirectory.genOrderTag(order));

      var isCoinM = equal(acctId, coinmAccountId());
      var instrument = order.getInstrument();
      // The rounded prices are written back onto the order, so what is kept locally matches what
      // formatPrice sends below.
      order.setAdjustedLimitPrice(adjustPrice(acctId, instrument, order.getAdjustedLimitPrice()));
      order.setAdjustedAuxPrice(adjustPrice(acctId, instrument, order.getAdjustedAuxPrice()));

      Map params = new LinkedHashMap<>();
      // The symbol is taken from the account instrument, while quantity and price formatting use
      // order.getInstrument().
      params.put("symbol", symbolOf(order.getAcctInstrument()));
      params.put("side", order.isBuy() ? "BUY" : "SELL");
      // Market orders carry no timeInForce.
      if (!order.isMarket())
        params.put("timeInForce", tifToString(order.getAdjustedTif()));
      params.put("quantity", formatQuantity(order.getAdjustedQuantity(), instrument));
      if (order.isAdjustedMaxShowQtyEnabled() && order.getAdjustedMaxShowQty() > 0)
        params.put("icebergQty", formatQuantity(order.getAdjustedMaxShowQty(), instrument));
      // A price is sent only for limit and stop-limit orders.
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT)
        params.put("price", formatPrice(acctId, instrument, order.getAdjustedLimitPrice()));
      // Asks for the short acknowledgement, which is enough because only the new id is read from
      // it.
      params.put("newOrderRespType", "ACK");

      var isAlgo = isAlgoOrder(order);
      // E.g. a coin-margined algo order goes to "/dapi/v1/algoOrder" and a USD-margined regular
      // order to "/fapi/v1/order".
      var endpoint = "/" + (isCoinM ? "d" : "f") + "api/v1/" + (isAlgo ? "algoOrder" : "order");
      if (isAlgo) {
        // goodTillDate is sent in epoch milliseconds, and only for GTD orders that have a date.
        if (order.getAdjustedTif() == Enums.TIF.GTD && order.getAdjustedGTD() != null)
          params.put("goodTillDate", ""+order.getAdjustedGTD().getTime());
        params.put("algoType", "CONDITIONAL");
        // Maps the platform order type to the conditional type name; any type not listed is sent
        // as STOP_MARKET.
        var type = switch (order.getType()) {
          case STP -> "STOP_MARKET";
          case STPLMT -> "STOP";
          case LMT -> "TAKE_PROFIT";
          case MIT -> "TAKE_PROFIT_MARKET";
          case TRAIL -> "TRAILING_STOP_MARKET";
          default -> "STOP_MARKET";
        };
        params.put("type", type);
        if (order.isStop() || order.isTrigger())
          params.put("triggerPrice", formatPrice(acctId, instrument, order.getAdjustedAuxPrice()));
        params.put("clientAlgoId", order.getClientId());
        // Trailing orders send the trail stop as activatePrice and a fixed callbackRate of "1".
        if (order.isTrail()) {
          params.put("activatePrice", formatPrice(acctId, instrument, order.getTrailStopPrice()));
          params.put("callbackRate", "1");
        }
      }
      else {
        // Regular orders use orderTypeToString and name the client id newClientOrderId.
        params.put("type", orderTypeToString(order.getType()));
        params.put("newClientOrderId", order.getClientId());
        // A side effect is sent only when it is set and is not NO_SIDE_EFFECT.
        if (!isEmpty(order.getSideEffect()) && !equal(order.getSideEffect(), "NO_SIDE_EFFECT"))
            params.put("sideEffectType", order.getSideEffect());
        if (order.isStop() || order.isTrigger())
          params.put("stopPrice", formatPrice(acctId, instrument, order.getAdjustedAuxPrice()));
      }
      var resp = signedPost(baseUrlFor(acctId), endpoint, params);
      System.err.println(resp.getReason());
      for (var s : params.keySet())
        System.err.println(s+"="+params.get(s));
      System.err.println(resp.getBody());
      if (!resp.isSuccessful()) {
        order.setRejected(true);
        order.setRejectCode("REJECTED");
        var body = resp.getBody();
        var code = resp.getStatusCode();
        // When the error body is JSON its msg and code replace the raw body and HTTP status, so
        // the exception text reads "code: msg"; otherwise it reads "status: body".
        if (JsonSerializable.isJsonText(body)) {
          var e = new JSONObject(body);
          if (e.has("msg")) body = e.str("msg");
          if (e.has("code")) code = e.getInt("code");
        }
        order.setRejectReason(body);
        if (order.isNew())
          throw new MWException(PlatformErrors.E_PLACE_ORDER, code+": "+body);
        else {
          OrderDirectory.orderRejected(order.getOrderId());
          return;
        }
      }
      var json = new JSONObject(resp.getBody());
      // Algo responses return algoId, regular ones orderId; the same choice decides which key is
      // read.
      var orderId = json.str(isAlgo ? "algoId" : "orderId");
      applyNewOrderId(order, orderId);
    }
    catch (MWException e) { throw e; }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_PLACE_ORDER, describe(e));
    }
  }

  /**
   * Re-keys the order in OrderDirectory under the exchange id; unless it has already filled,
   * pending changes are committed, the order date is set to now and the status to SUBMITTED before
   * orderModified reports it.
   */
  private void applyNewOrderId(MWOrder order, String orderId) {
    OrderDirectory.assignNewOrderId(order, orderId);
    if (!order.isFilled()) {
      order.commitChanges();
      order.setOrderDate(new Date());
      order.setStatus(Enums.OrderStatus.SUBMITTED);
      OrderDirectory.orderModified(orderId);
    }
  }

  @Override
  public void modifyOrder2(MWOrder order) {
    try {
      trackOrder(order);
      replaceOrder(order);
    }
    finally { untrackOrder(order); }
  }

  // conditional orders on non-perpetual symbols go through the algo order endpoints
  private boolean isAlgoOrder(MWOrder order) {
    // E.g. a stop on BTCUSDT is algo, while a stop on BTCUSD_PERP and any LMT or MKT order are
    // not.
    return !inArray(order.getType(), new Object[]{Enums.OrderType.LMT, Enums.OrderType.MKT})
        && !order.getInstrument().getSymbol().endsWith("_PERP");
  }

  @SneakyThrows
  private void cancelOrderRequest(MWOrder order) {
    try {
      var acctId = order.getAccountId();
      var isCoinM = equal(acctId, coinmAccountId());
      var isAlgo = isAlgoOrder(order);
      var endpoint = "/" + (isCoinM ? "d" : "f") + "api/v1/" + (isAlgo ? "algoOrder" : "order");

      Map params = new LinkedHashMap<>();
      if (!isAlgo) params.put("symbol", symbolOf(order.getAcctInstrument()));
      params.put(isAlgo ? "algoId" : "orderId", order.getOrderId());

      var resp = signedDelete(baseUrlFor(acctId), endpoint, params);
      if (!resp.isSuccessful()) {
        System.err.println(resp.getReason()+" "+resp.getBody());
        var body = resp.getBody();
        var code = resp.getStatusCode();
        if (JsonSerializable.isJsonText(body)) {
          var e = new JSONObject(body);
          if (e.has("msg")) body = e.str("msg");
          if (e.has("code")) code = e.getInt("code");
        }
        throw new MWException(PlatformErrors.E_CANCEL_ORDER, code+": "+body);
      }
    }
    catch (MWException e) { e.printStackTrace(); throw e; }
    catch (Exception e) { e.printStackTrace(); throw new MWException(PlatformErrors.E_CANCEL_ORDER, describe(e)); }
  }

  @Override
  public void cancelOrder2(MWOrder order) {
    cancelOrderRequest(order);

    OrderDirectory.cancelOrder(order.getOrderId(), true);
    if (order.isOCO() && !order.isCancelReplaceInProgress()) {
      for (var o : OrderDirectory.findByOCAId(order.getOCAId())) {
        if (o != order) // already processed
          OrderDirectory.cancelOrder(o.getOrderId());
      }
    }
  }

  @Override
  public void loadInstruments() {
    try {
      if (usdmStream != null) usdmStream.disconnect(1000, "ok");
      if (coinmStream != null) coinmStream.disconnect(1000, "ok");
      if (usdmUserStream != null) usdmUserStream.disconnect(1000, "ok");
      if (coinmUserStream != null) coinmUserStream.disconnect(1000, "ok");

      if (!CommonUtil.isEmpty(usdmListenKey)) {
        signedDelete(testnet ? TESTNET_REST_URL : USDM_REST_URL, "/fapi/v1/listenKey",
            Map.of("listenKey", usdmListenKey));
      }

      if (!CommonUtil.isEmpty(coinmListenKey)) {
        signedDelete(testnet ? TESTNET_REST_URL : COINM_REST_URL, "/dapi/v1/listenKey",
            Map.of("listenKey", coinmListenKey));
      }

    } catch (Exception e) { e.printStackTrace(); }
    finally {
      usdmStream = coinmStream = null;
      usdmUserStream = coinmUserStream = null;
      running = false;
      clearAll();
      marketFeed.stop();
      if (usdmUserHandler != null) usdmUserHandler.stop();
      if (coinmUserHandler != null) coinmUserHandler.stop();
      if (listenKeyFuture != null) {
        // Cancelling with interruption stops a keep-alive that is running at that moment, not only
        // future runs.
        listenKeyFuture.cancel(true);
        listenKeyFuture = null;
      }
      stopping = false;
    }
    running = false;
  }

  @Override
  public BarResult getHistoricalBars(SeriesRequest req, long startTime, long endTime) {
    if (req.isIncludeExtended())
      return new BarResult();
    int barSize = req.getEffectiveInterval();
    startTime = normalizeStart(startTime);
    endTime = normalizeEnd(endTime);
    var set = new TreeSet<Bar>();
    try {
      while (true) {
        var bars = fetchBars(req.getInstrument(), barSize, endTime, 1000);
        if (isEmpty(bars)) break;
        set.addAll(bars);
        long bc = bars.get(0).getStartTime();
        if (bc <= startTime) break;
        endTime = bc;
      }
    } catch (Exception e) {e.printStackTrace();}
    return new BarResult(new ArrayList<>(set));
  }

  @Override
  public HistoryResponse getHistoricalTicks(SeriesRequest req, long startTime, long endTime) {
    var list = new TreeSet<Tick>();
    Tick head = null;
    var ts = symbolOf(req.getInstrument());
    var baseUrl = testnet ? TESTNET_REST_URL : USDM_REST_URL;
    var path = "/fapi/v1";
    // A symbol in coinmInfos switches both host and path prefix to coin-M; any other symbol uses
    // USD-M.
    if (coinmInfos.containsKey(ts)) {
      baseUrl = testnet ? TESTNET_REST_URL : COINM_REST_URL;
      path = "/dapi/v1";
    }
    try {
      if (endTime >= getServerTime()-60000) {
        head = parseTrades(apiGet(baseUrl, path+"/trades", Map.of("symbol", ts, "limit", "1000")), list);
      }
      else {
        var resp = apiGet(baseUrl, path+"/aggTrades", Map.of("symbol", ts, "startTime", ""+(endTime-5*60*1000), "endTime", ""+endTime));
        if (!resp.isSuccessful())
          throw new MWException(resp.getStatusCode(), CommonErrors.E_HTTP_GET_CODE, new Object[]{resp.getReason(), resp.getStatusCode()});
        try {
          var array = new JSONArray(resp.getBody());
          for (var t : array.asObjList()) {
            // Only the last aggregate in the array survives as head, and its ticks are not stored;
            // its "l" field becomes the trade id the paging starts from.
            head = new TradeTick(t.getFloat("p"), t.getFloat("q"), t.getLong("T"), t.getLong("l"), t.is("m"));
          }
        } catch (Exception e) {e.printStackTrace();}
      }

      // No anchor means nothing to page from, so an empty response is returned.
      if (head == null)
        return new HistoryResponse();
      if (head.getTime() <= startTime)
        return new HistoryResponse(new ArrayList<>(list));
      // page backwards by trade id until the start time is reached
      while (head.getTime() > startTime) {
        head = parseTrades(apiGet(baseUrl, path+"/historicalTrades",
            Map.of("symbol", ts, "fromId", ""+(head.getTradeId()-1000), "limit", "1000")), list);
        // A null page, from a failed or empty response, ends paging even if startTime has not been
        // reached.
        if (head == null) break;
      }
      return new HistoryResponse(new ArrayList<>(list));
    } catch (MWException e) {
      return new HistoryResponse(new ArrayList<>(list), e.getErrorId(), e.getMessage());
    }
  }

  // returns the first (oldest) trade of the response
  private Tick parseTrades(HttpResponse resp, SortedSet set) {
    // A null or failed response gives null; a parse error returns whatever head had been set
    // before it, keeping the ticks already added to the set.
    if (resp != null && resp.isSuccessful()) {
      TradeTick head = null;
      try {
        var array = new JSONArray(resp.getBody());
        for (var t : array.asObjList()) {
          var top = new TradeTick(t.getFloat("price"), t.getFloat("qty"), t.getLong("time"), t.getLong("id"), t.is("isBuyerMaker"));
          set.add(top);
          if (head == null) head = top;
        }
      } catch (Exception e) {e.printStackTrace();}
      return head;
    }
    return null;
  }

  @SneakyThrows
  private List<Bar> fetchBars(MWInstrument instrument, int barSize, long endTime, final int limit) {
    var result = new ArrayList<Bar>();
    endTime = alignToBar(endTime);
    synchronized (lastBarTimes) {
      Long time = lastBarTimes.get(instrument.getKey());
      if (time != null && time >= endTime) return result;
    }
    String interval = barSize + "m";
    if (barSize == 60*24) interval = "1d";
    String instrumentSymbol = symbolOf(instrument);
    var baseUrl = testnet ? TESTNET_REST_URL : USDM_REST_URL;
    var path = "/fapi/v1/klines";
    if (coinmInfos.containsKey(instrumentSymbol)) {
      baseUrl = testnet ? TESTNET_REST_URL : COINM_REST_URL;
      path = "/dapi/v1/klines";
    }
    HttpResponse historyResp = apiGet(baseUrl, path, Map.of("symbol", instrumentSymbol, "endTime", ""+endTime, "interval", ""+interval, "limit", ""+limit));
    if (historyResp == null) return result;
    if (!historyResp.isSuccessful()) {
      CommonUtil.logger.warning("BFService::getBars() error getting ohlc bars. HTTP Code: " + historyResp.getStatusCode() + " " + historyResp.getReason());
      throw new MWException(historyResp.getStatusCode(), CommonErrors.E_HTTP_GET_CODE, new Object[]{historyResp.getReason(), historyResp.getStatusCode()});
    }
    try {
      var json = new JSONArray(historyResp.getBody());
      var barStream = barSize;
      var barSizeObj = BarSize.getBarSize(BarSizeType.LINEAR, barStream);
      for (var b : json.asArrayList()) {
        var startTime = b.getLong(0);
        // Bars starting at or after endTime are dropped, so consecutive pages in getHistoricalBars
        // never overlap.
        if (startTime >= endTime) continue;
        // Index 0 is the bar start time; indices 1 to 5 and 8 of the kline array fill the
        // remaining bar values.
        var bar = createBar(instrument, false, barSizeObj, startTime, b.getFloat(1), b.getFloat(2),
            b.getFloat(3), b.getFloat(4), b.getFloat(5), 0, 0, 0, 0, 0, b.getInt(8), 0, 0);
        if (bar != null) result.add(bar);
      }
    } catch (Exception e) {e.printStackTrace();}
    return result;
  }

  private String tickerSymbol(Ticker ticker) {
    return symbolOf(ticker.getInstrument());
  }

  private String symbolOf(MWInstrument instrument) {
    // E.g. an instrument symbol "BTC/USDT" gives "BTCUSDT", the form used as key in both info maps
    // and in REST parameters.
    return replace(instrument.getSymbol(getSourceType()), "/", "").toUpperCase();
  }

  private void sendJson(JSONObject obj, WebSocket stream) {
    // A null stream or message is ignored; otherwise the send runs under messageThrottle.
    if (stream == null || obj == null) return;
    runThrottledTask(messageThrottle, () -> stream.sendText(obj.toString(), true));
  }

  private boolean isCoinm(String symbol) {
    // Expects the upper-case exchange symbol, as produced by tickerSymbol, since coinmInfos is
    // keyed that way.
    return coinmInfos.containsKey(symbol);
  }

  @Override
  protected void dispatchChanges(List<LiveTicker> added, List<LiveTicker> removed,
                                 List<LiveTicker> addedBooks, List<LiveTicker> removedBooks,
                                 List<LiveTicker> addedTicks, List<LiveTicker> removedTicks) {
    var stream = usdmStream != null ? usdmStream : coinmStream;
    if (stream == null || !stream.isOpen()) {
      CommonUtil.logger.warning("BFService::subscribe() connection lost!");
      return;
    }
    // Daily bars are updated only for added tickers, before any subscription is sent.
    updateDailyBars(added);
    var usdtSubs = new ArrayList<Object>();
    var coinSubs = new ArrayList<Object>();
    var usdtUnsubs = new ArrayList<Object>();
    var coinUnsubs = new ArrayList<Object>();
    for (var ticker : added) {
      var sym = tickerSymbol(ticker).toLowerCase();
      var subs = isCoinm(tickerSymbol(ticker)) ? coinSubs : usdtSubs;
      subs.add(sym+"@trade");
      subs.add(sym+"@bookTicker");
      // Registered under the upper-case exchange symbol, the same key used for added books below.
      tickersByKey.put(tickerSymbol(ticker), ticker);
    }
    for (var ticker : removed) {
      var sym = tickerSymbol(ticker).toLowerCase();
      var subs = isCoinm(tickerSymbol(ticker)) ? coinUnsubs : usdtUnsubs;
      subs.add(sym+"@trade");
    }
    for (var ticker : addedBooks) {
      var ts = tickerSymbol(ticker);
      var book = new PriceBook(ticker);
      if (isCoinm(ts)) {
        coinSubs.add(ts.toLowerCase()+"@depth");
        try {
          var resp = apiGet(testnet ? TESTNET_REST_URL : COINM_REST_URL, "/dapi/v1/depth",
              Map.of("symbol", tickerSymbol(ticker), "limit", "5000"));
          if (resp.isSuccessful()) {
            final var json = new JSONObject(resp.getBody());
            if (json.has("asks"))
              for (var l : json.getJSONArray("asks").asArrayList())
                book.setAskSize(l.getFloat(0), l.getFloat(1));
            if (json.has("bids"))
              for (var l : json.getJSONArray("bids").asArrayList())
                book.setBidSize(l.getFloat(0), l.getFloat(1));
          }
        } catch (Exception e) {e.printStackTrace();}
      }
      else {
        usdtSubs.add(ts.toLowerCase()+"@depth");
        try {
          var resp = apiGet(testnet ? TESTNET_REST_URL : USDM_REST_URL, "/fapi/v1/depth",
              Map.of("symbol", tickerSymbol(ticker), "limit", "5000"));
          if (resp.isSuccessful()) {
            final var json = new JSONObject(resp.getBody());
            if (json.has("asks"))
              for (var l : json.getJSONArray("asks").asArrayList())
                book.setAskSize(l.getFloat(0), l.getFloat(1));
            if (json.has("bids"))
              for (var l : json.getJSONArray("bids").asArrayList())
                book.setBidSize(l.getFloat(0), l.getFloat(1));
          }
        } catch (Exception e) {e.printStackTrace();}
      }
      // The snapshot book is posted before the ticker is registered and before postBookUpdate2; a
      // failed snapshot still posts an empty book.
      postPriceBook(ticker, book);
      tickersByKey.put(tickerSymbol(ticker), ticker);
      postBookUpdate2(ticker);
    }
    for (var ticker : removedBooks) {
      var ts = tickerSymbol(ticker);
      var subs = isCoinm(ts) ? coinUnsubs : usdtUnsubs;
      subs.add(ts.toLowerCase()+"@depth");
    }

    // Each non-empty list becomes one message with its own request id, sent on the socket of its
    // margin type.
    if (!isEmpty(usdtSubs)) {
      var msg = new JSONObject();
      msg.put("method", "SUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", usdtSubs);
      sendJson(msg, usdmStream);
    }
    if (!isEmpty(coinSubs)) {
      var msg = new JSONObject();
      msg.put("method", "SUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", coinSubs);
      sendJson(msg, coinmStream);
    }

    if (!isEmpty(usdtUnsubs)) {
      var msg = new JSONObject();
      msg.put("method", "UNSUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", usdtUnsubs);
      sendJson(msg, usdmStream);
    }
    if (!isEmpty(coinUnsubs)) {
      var msg = new JSONObject();
      msg.put("method", "UNSUBSCRIBE");
      msg.put("id", nextRequestId());
      msg.put("params", coinUnsubs);
      sendJson(msg, coinmStream);
    }
  }

  private void connectPriceStreams() throws MWException {
    // Replaces both market sockets; each is opened only when its margin type has a listen key,
    // starts with the same btcusd_perp trade stream named in the URL, and then receives further
    // streams through dispatchChanges. Both sockets feed marketFeed.
    if (usdmStream != null) usdmStream.disconnect(1000, "ok");
    usdmStream = null;
    if (!CommonUtil.isEmpty(usdmListenKey))
      usdmStream = connect( (testnet ? TESTNET_WS_URL : "wss://fstream.binance.com") +
        "/stream?streams=btcusd_perp@trade", marketFeed);
    if (coinmStream != null) coinmStream.disconnect(1000, "ok");
    coinmStream = null;
    if (!CommonUtil.isEmpty(coinmListenKey))
      coinmStream = connect((testnet ? TESTNET_WS_URL : "wss://dstream.binance.com") +
        "/stream?streams=btcusd_perp@trade", marketFeed);
  }

  private void connectUserStreams() throws MWException {
    // Without an API key no user sockets are opened. For each margin type with a listen key, any
    // old handler is stopped, a new one is bound to that account id, the socket is opened on
    // "/ws/" plus the listen key, and only then is the handler started.
    if (CommonUtil.isEmpty(apiKey)) return;
    if (!CommonUtil.isEmpty(usdmListenKey)) {
      if (usdmUserHandler != null) usdmUserHandler.stop();
      usdmUserHandler = new UserStreamHandler(this, "Binance USD F Consumer", usdmAccountId());
      usdmUserStream = connect((testnet ? TESTNET_WS_URL : "wss://fstream.binance.com") + "/ws/" + usdmListenKey, usdmUserHandler);
      usdmUserHandler.start();
    }
    if (!CommonUtil.isEmpty(coinmListenKey)) {
      if (coinmUserHandler != null) coinmUserHandler.stop();
      coinmUserHandler = new UserStreamHandler(this, "Binance Coin F Consumer", coinmAccountId());
      coinmUserStream = connect((testnet ? TESTNET_WS_URL : "wss://dstream.binance.com") + "/ws/" + coinmListenKey, coinmUserHandler);
      coinmUserHandler.start();
    }
  }

  // creates a new listen key, or extends the current one when given
  private String requestListenKey(String endpoint, String currentKey) {
    // Returns null on an HTTP failure or a parse error; when a successful response carries no
    // listenKey, the current key is returned instead, so a keep-alive that answers without a key
    // keeps the old one.
    HttpResponse r = null;
    var url = endpoint;
    if (isEmpty(currentKey)) {
      r = HttpRequestUtil.get(url, Map.of("X-MBX-APIKEY", apiKey,
          "Content-Type", "application/x-www-form-urlencoded"),
          null, 60000);
    }
    else {
      r = HttpRequestUtil.postForm(url, Map.of("X-MBX-APIKEY", apiKey,
          "Content-Type", "application/x-www-form-urlencoded"),
          Map.of("listenKey", currentKey), 60000);
    }
    if (!r.isSuccessful()) {
      System.err.println("BFService::getListenKey() error getting listen key: "+
          r.getReason()+" code: "+r.getStatusCode());
      return null;
    }
    try {
      var json = new JSONObject(r.getBody());
      var key = json.str("listenKey");
      return isEmpty(key) ? currentKey : key;
    } catch (Exception e) {e.printStackTrace();}
    return null;
  }

  /**
   * Refreshes only margin types whose user socket exists and whose key is set; the returned value,
   * null included, replaces the stored key.
   */
  final void keepAliveListenKeys() {
    if (CommonUtil.isEmpty(apiKey)) return;
    try {
      if (usdmUserStream != null && !isEmpty(usdmListenKey)) {
        usdmListenKey =
          requestListenKey((testnet ? TESTNET_REST_URL : USDM_REST_URL) + "/fapi/v1/listenKey", usdmListenKey);
      }
      if (coinmUserStream != null && !isEmpty(coinmListenKey)) {
        coinmListenKey =
          requestListenKey((testnet ? TESTNET_REST_URL : COINM_REST_URL) + "/dapi/v1/listenKey", coinmListenKey);
      }
    } catch (Exception e) {e.printStackTrace();}
  }

  private WebSocket connect(String url, WebSocketFeed feed) throws MWException {
    // Connects synchronously with a BinanceWebSocketListener wrapping the given feed; any failure
    // becomes E_CONNECTION_FAILED.
    try {
      return new WebSocketFactory()
        .createSocket(url)
        .addListener(new BinanceWebSocketListener(this, feed))
        .connect();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_CONNECTION_FAILED, describe(e));
    }
  }

  private HttpResponse publicGet(String baseUrl, String url) {
    return apiGet(baseUrl, url, null);
  }

  /**
   * Runs the GET inside runThrottled and passes the response out through a ResponseHolder; when
   * AccountService reports shutdown no request is made and the holder's unset value is returned.
   * The API key header is sent even for public calls.
   */
  private HttpResponse apiGet(String baseUrl, String url, Map query) {
    final ResponseHolder h = new ResponseHolder();
    runThrottled(() -> {
      var fullUrl = baseUrl+url;
      if (AccountService.isShutdown()) return;
      h.set(HttpRequestUtil.getWithParams(fullUrl, Map.of("X-MBX-APIKEY", apiKey), query, 30000));
    });
    return (HttpResponse)h.get();
  }

  /**
   * Like apiGet, but the query is copied and signed by withSignature first.
   */
  private HttpResponse signedGet(String baseUrl, String url, Map query) {
    final ResponseHolder h = new ResponseHolder();
    runThrottled(() -> {
      var fullUrl = baseUrl+url;
      if (AccountService.isShutdown()) return;
      h.set(HttpRequestUtil.getWithParams(fullUrl, Map.of("X-MBX-APIKEY", apiKey), withSignature(query), 30000));
    });
    return (HttpResponse)h.get();
  }

  /**
   * Posts the signed parameters form-encoded as the body; MWExceptions are logged with the URL and
   * rethrown, and other exceptions become E_HTTP_POST.
   */
  private HttpResponse signedPost(String baseUrl, String url, Map body) {
    final ResponseHolder h = new ResponseHolder();
    runThrottled(() -> {
      try {
        var fullUrl = baseUrl + url;
        h.set(HttpRequestUtil.postBody(fullUrl, Map.of("X-MBX-APIKEY", apiKey,
                "Content-Type", "application/x-www-form-urlencoded"),
            encodeParams(withSignature(body)),
            "application/x-www-form-urlencoded", 15000));
      }
      catch (MWException e) {
        CommonUtil.logger.info("BFService::post() Error: " + e.getMessage() + " url: " + baseUrl + url
            + " params: " + encodeParams(withSignature(body)));
        throw e;
      }
      catch (Exception e) {
        CommonUtil.logger.info("BFService::post() Error: " + describe(e) + " url: " + baseUrl + url);
        throw new MWException(e, CommonErrors.E_HTTP_POST, new Object[]{describe(e)});
      }
    });
    return (HttpResponse)h.get();
  }

  /**
   * Signs the parameters and passes them to HttpRequestUtil.delete; MWExceptions are rethrown as
   * they are and other exceptions become E_HTTP_DELETE.
   */
  private HttpResponse signedDelete(String baseUrl, String url, Map params) {
    final ResponseHolder h = new ResponseHolder();
    runThrottled(() -> {
      try {
        var fullUrl = baseUrl + url;
        h.set(HttpRequestUtil.delete(fullUrl, Map.of("X-MBX-APIKEY", apiKey,
            "Content-Type", "application/x-www-form-urlencoded"),
            withSignature(params), 15000));
      }
      catch (MWException e) {
        throw e;
      }
      catch (Exception e) {
        CommonUtil.logger.info("BFService::delete() Error: " + describe(e) + " url: " + baseUrl + url);
        throw new MWException(e, CommonErrors.E_HTTP_DELETE, new Object[]{describe(e)});
      }
    });
    return (HttpResponse)h.get();
  }

  // HMAC-SHA256 of the data with the api secret, hex encoded
  private String sign(String data) {
    try {
      SecretKeySpec key = new SecretKeySpec(apiSecret.getBytes(), "HmacSHA256");
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(key);
      final byte[] macData = mac.doFinal(data.getBytes());
      return new String(Hex.encodeHex(macData));
    }
    catch (Exception e) {}
    return data;
  }

  /**
   * Copies the parameters, so a caller's map such as Map.of is never modified, then appends
   * recvWindow and timestamp and signs the encoded query. The LinkedHashMap keeps insertion order,
   * so the signature covers exactly what encodeParams renders. E.g. {symbol=BTCUSDT} becomes
   * symbol, recvWindow, timestamp and finally signature, with the signature covering the first
   * three.
   */
  private Map withSignature(Map params) {
    params = params == null ? new LinkedHashMap<>() : new LinkedHashMap(params);
    var timestamp = String.valueOf(getServerTime());
    params.put("recvWindow", "60000");
    params.put("timestamp", timestamp);
    var query = encodeParams(params);
    var signature = sign(query);
    params.put("signature", signature);
    return params;
  }

  /**
   * "USDF-" plus the API key; baseUrlFor, loadOrderList and the account lookups all compare
   * against this string.
   */
  private String usdmAccountId() { return "USDF-"+apiKey; }

  private String coinmAccountId() { return "COINF-"+apiKey; }

  /**
   * Shared by both market sockets; login starts it and loadInstruments stops it.
   */
  private WebSocketFeed marketFeed = new BinanceMarketFeed(this, "Binance Futures Data Consumer");

  /**
   * Static lookup for other classes: empty input gives null, otherwise "/" is stripped and the
   * symbol upper-cased before USD-M and then coin-M are tried, e.g. "btc/usdt" looks up "BTCUSDT".
   */
  static DoubleInfo findInfo(String symbol) {
    if (isEmpty(symbol)) return null;
    symbol = CommonUtil.replace(symbol, "/", "").toUpperCase();
    var info = usdmInfos.get(symbol);
    return info != null ? info : coinmInfos.get(symbol);
  }

  /**
   * Per-instrument-key bar times that fetchBars reads under this map's own lock to skip requests.
   */
  private Map<String, Long> lastBarTimes = new HashMap<>();
  /**
   * Upper-case exchange symbol to LiveTicker, filled by dispatchChanges; package-visible and
   * synchronized.
   */
  Map tickersByKey = Collections.synchronizedMap(new HashMap<>());

  /**
   * Static maps are shared by every instance, and this class only adds or overwrites entries,
   * never removes them.
   */
  private static Map<String, DoubleInfo> usdmInfos = Collections.synchronizedMap(new HashMap<>());
  private static Map<String, DoubleInfo> coinmInfos = Collections.synchronizedMap(new HashMap<>());

  /**
   * Empty input gives null; GTX and any unknown value become GTC, and unknown values are also
   * logged.
   */
  static Enums.TIF parseTif(String tif) {
    if (isEmpty(tif)) return null;
    return switch(tif) {
      case "GTX" -> Enums.TIF.GTC;
      case "GTC" -> Enums.TIF.GTC;
      case "IOC" -> Enums.TIF.IOC;
      case "FOK" -> Enums.TIF.FOK;
      default -> {
        System.err.println("unknown tif: " +tif);
        yield Enums.TIF.GTC;
      }
    };
  }

  /**
   * Null gives null; GTC, IOC, FOK and GTD map to their own names, and any other value is logged
   * and sent as GTC.
   */
  static String tifToString(Enums.TIF tif) {
    if (isNull(tif)) return null;
    return switch(tif) {
      case GTC -> "GTC";
      case IOC -> "IOC";
      case FOK -> "FOK";
      case GTD -> "GTD";
      default -> {
        System.err.println("unknown tif: " +tif);
        yield "GTC";
      }
    };
  }

  /**
   * Only BUY and SELL are known; anything else is logged and returns null.
   */
  static Enums.OrderAction parseOrderAction(String a) {
    if (isEmpty(a)) return null;
    return switch(a) {
      case "BUY" -> Enums.OrderAction.BUY;
      case "SELL" -> Enums.OrderAction.SELL;
      default -> {
        System.err.println("unknown order action: "+a);
        yield null;
      }
    };
  }

  /**
   * Several exchange names collapse onto one platform type (TAKE_PROFIT, TAKE_PROFIT_LIMIT and
   * LIMIT_MAKER all become LMT), so orderTypeToString(parseOrderType(x)) does not always return x;
   * unknown names are logged and become MKT.
   */
  static Enums.OrderType parseOrderType(String t) {
    if (isEmpty(t)) return null;
    return switch(t) {
      case "LIMIT" -> Enums.OrderType.LMT;
      case "MARKET" -> Enums.OrderType.MKT;
      case "STOP_LOSS" -> Enums.OrderType.STP;
      case "STOP_LOSS_LIMIT" -> Enums.OrderType.STPLMT;
      case "TAKE_PROFIT" -> Enums.OrderType.LMT;
      case "TAKE_PROFIT_LIMIT" -> Enums.OrderType.LMT;
      case "LIMIT_MAKER" -> Enums.OrderType.LMT;
      case "LIQUIDATION" -> Enums.OrderType.MKT;
      case "STOP" -> Enums.OrderType.STPLMT;
      case "STOP_MARKET" -> Enums.OrderType.STP;
      case "TAKE_PROFIT_MARKET" -> Enums.OrderType.MIT;
      case "TRAILING_STOP_MARKET" -> Enums.OrderType.TRAIL;
      default -> {
        System.err.println("unknown order type: "+t);
        yield Enums.OrderType.MKT;
      }
    };
  }

  /**
   * Null, and any type without a listed name, gives null; the unlisted types are also logged.
   */
  static String orderTypeToString(Enums.OrderType t) {
    if (isNull(t)) return null;
    return switch(t) {
      case STP -> "STOP_MARKET";
      case STPLMT -> "STOP";
      case LMT -> "LIMIT";
      case MIT -> "TAKE_PROFIT_MARKET";
      case TRAIL -> "TRAILING_STOP_MARKET";
      case MKT -> "MARKET";
      default -> {
        System.err.println("unknown order type: "+t);
        yield null;
      }
    };
  }

  /**
   * REJECTED maps to BUSTED and both expiry states map to EXPIRED; unknown values are logged and
   * return null, as does empty input.
   */
  static Enums.OrderStatus parseOrderStatus(String status) {
    if (isEmpty(status)) return null;
    return switch(status) {
      case "NEW" -> Enums.OrderStatus.SUBMITTED;
      case "PARTIALLY_FILLED" -> Enums.OrderStatus.PARTIALLY_FILLED;
      case "FILLED" -> Enums.OrderStatus.FILLED;
      case "CANCELED" -> Enums.OrderStatus.CANCELED;
      case "PENDING_CANCEL" -> Enums.OrderStatus.PENDING_CANCEL;
      case "REJECTED" -> Enums.OrderStatus.BUSTED;
      case "EXPIRED" -> Enums.OrderStatus.EXPIRED;
      case "EXPIRED_IN_MATCH" -> Enums.OrderStatus.EXPIRED;
      default -> {
        System.err.println("unknown order status: "+status);
        yield null;
      }
    };
  }

  /**
   * Fixed lot values for five USD-M symbols and their _PERP names; any other symbol gets one of
   * two defaults chosen by the _PERP suffix. A null symbol throws, since Java's string switch does
   * not accept null.
   */
  static PriceLevel priceLevelFor(String symbol) {
    return switch(symbol) {
      case "BTCUSDT" -> new PriceLevel(0.005f, 0.001f);
      case "BTCUSDT_PERP" -> new PriceLevel(1, 1);
      case "BCHUSDT" -> new PriceLevel(0.05f, 0.001f);
      case "BCHUSDT_PERP" -> new PriceLevel(1, 1);
      case "ETHUSDT" -> new PriceLevel(0.02f, 0.001f);
      case "ETHUSDT_PERP" -> new PriceLevel(1, 1);
      case "LTCUSDT" -> new PriceLevel(0.5f, 0.001f);
      case "LTCUSDT_PERP" -> new PriceLevel(1, 1);
      case "XRPUSDT" -> new PriceLevel(5f, 0.1f);
      case "XRPUSDT_PERP" -> new PriceLevel(1, 1);
      default -> symbol.endsWith("_PERP") ? new PriceLevel(1f, 1f) : new PriceLevel(0.001f, 0.001f);
    };
  }

  /**
   * Builds a DoubleInfo from one exchangeInfo entry. A contractType or status not matching its
   * enum leaves that field unset. Every PRICE_FILTER is appended in response order, and
   * formatPrice and adjustPrice take the first range that fits. avgPriceMins starts at 1 and is
   * replaced by MIN_NOTIONAL's value when present, and order types are parsed and deduplicated.
   */
  DoubleInfo parseInfo(JSONObject si) {
    var i = new DoubleInfo();
    i.symbol = si.str("symbol");
    if (!isEmpty(si.str("contractType")))
      try { i.contractType = BFService$ContractType.valueOf(si.str("contractType")); }
      catch (Exception e) {}
    if (!isEmpty(si.str("status")))
      try { i.contractStatus = BFService$ContractStatus.valueOf(si.str("status")); }
      catch (Exception e) {}
    i.deliveryDate = si.getLong("deliveryDate");
    i.avgPriceMins = 1;
    // The lot comes from the fixed table rather than from the exchange response.
    i.lot = priceLevelFor(i.symbol);
    for (var fo : si.getObjList("filters")) {
      var ft = fo.str("filterType");
      // Filter types other than these two are ignored.
      switch (ft) {
        case "PRICE_FILTER" -> i.filters.add(new PriceFilter(fo.getFloat("maxPrice"), fo.getFloat("minPrice"), fo.getDouble("tickSize")));
        case "MIN_NOTIONAL" -> {
          if (fo.has("avgPriceMins")) i.avgPriceMins = fo.getInt("avgPriceMins");
        }
      }
    }
    var orderTypes = si.getStringArray("orderTypes");
    for (var t : orderTypes) {
      // Unknown type names come back as MKT, so they appear in the list as MKT only once.
      var orderType = parseOrderType(t);
      if (!i.orderTypes.contains(orderType))
        i.orderTypes.add(orderType);
    }
    return i;
  }

}
