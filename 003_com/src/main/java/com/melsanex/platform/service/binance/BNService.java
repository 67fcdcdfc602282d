/*
 * Connects to a crypto exchange over its REST API and one websocket stream, and maps the
 * exchange's symbols, accounts, balances, orders, trades and bars onto the platform's directories.
 * connect must run first: it stores the key, secret and test/production choice, measures the
 * server clock offset, and checks the key. It then fills the static exchangeSymbols map before
 * opening the stream and scheduling the account, balance and order-sync jobs. Orders enter
 * trackedOrders when loaded or acknowledged and leave it when syncOrders, cancelOrder or
 * cancelOrderRequest sees them end. ordersInFlight lets modifyOrder keep syncOrders off an order
 * while it is being replaced. Signed requests share signParams, which stamps and signs each
 * parameter map.
 */
package com.melsanex.platform.service.binance;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.MessageCodes;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpRequest;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ResponseHolder;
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
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.WebSocketFeed;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.HistoryResponse;
import com.melsanex.platform.service.services.RateLimiter;
import com.melsanex.platform.service.services.ServiceBase;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import app.data.ManagedOrder;
import bars.Bar2;
import bars.QuoteTick;

import java.util.ArrayList;
import java.util.Collection;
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

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Binance crypto currency exchange service.
 **/
public class BNService extends ServiceBase
{
  /**
   * Period of the account refresh job scheduled in connect: 300000 ms, which is five minutes.
   */
  static final long ACCOUNT_REFRESH_MILLIS = 300000;
  /**
   * The order sync job polls every tracked order each 500 ms, so this sets how quickly fills and
   * cancels reach OrderDirectory.
   */
  static final long ORDER_SYNC_MILLIS = 500;
  /**
   * Period of the balance refresh job: 10000 ms, which is ten seconds.
   */
  static final long BALANCE_REFRESH_MILLIS = 10000;

  /**
   * The testnet flag set in connect picks which of the REST base URLs every request uses.
   */
  static final String PROD_REST_URL = "https://api.binance.com";
  static final String PROD_STREAM_URL = "wss://stream.binance.com";
  static final String TESTNET_REST_URL = "https://testnet.binance.vision";
  static final String TESTNET_STREAM_URL = "wss://testnet.binance.vision";

  public BNService()
  {
    super(new BNServiceConfig());
  }

  @Override
  protected void onConnected()
  {
    // Only a connection the base class reports as reconnecting schedules a reconnect; a first
    // connection does nothing here.
    if (isReconnecting())
    {
      CommonUtil.logger.info("BNService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @Override
  protected boolean shouldThrottle()
  {
    return true;
  }

  /**
   * With shouldThrottle returning true, the base class throttles requests to this limit of 70000
   * per window.
   */
  @Override
  protected int getThrottleLimit()
  {
    return 70000;
  }

  @Override
  protected int getThrottleWindow()
  {
    // Window value for the throttle limit above, given as 5 * 60 = 300.
    return 5 * 60;
  }

  @Override
  public boolean connect(LoginRequest request, boolean reconnect) throws MWException
  {
    try
    {
      // Credentials and environment are stored before any request, because signedGet and
      // signParams read apiKey and apiSecret from these fields.
      apiKey = request.getApiKey();
      apiSecret = request.getApiSecret();
      testnet = CommonUtil.equalsIgnoreCase(request.getEnvironment(), "TEST");

      // When getEnabled() is true the method marks the service connected and returns at once,
      // before symbols, stream or jobs are set up.
      if (getEnabled())
      {
        connected = true;
        return true;
      }

      String baseUrl = testnet ? TESTNET_REST_URL : PROD_REST_URL;
      // Stores the gap between server and local clocks; for example, serverTime 1000500 against a
      // local 1000000 gives an offset of 500. A failed or zero reply leaves the offset unchanged.
      HttpResponse r = httpGet(baseUrl, "/api/v3/time");
      if (r.isSuccessful())
      {
        JSONObject obj = new JSONObject(r.getBody());
        long serverTime = obj.getLong("serverTime", 0);
        if (serverTime != 0)
          setTimeOffset(serverTime - System.currentTimeMillis());
      }

      // An empty API key skips the account check, and connect goes on without credentials; with a
      // key, a failing account call aborts with "Invalid API Key".
      connected = false;
      if (!CommonUtil.isEmpty(apiKey))
      {
        r = signedGet("/api/v3/account", null);
        if (!r.isSuccessful())
        {
          CommonUtil.logger.warning("BNService::connect() unable to load spot account: " + r.getStatusCode() + " " + r.getBody());
          throw new MWException(ErrorCodes.E_CONNECTION_FAILED, "Invalid API Key");
        }
      }
    }
    catch (MWException e)
    {
      // MWException passes through with its own code; any other exception becomes
      // E_CONNECTION_FAILED with its message.
      throw e;
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, CommonUtil.toMessage(exc));
    }
    // A reconnect only refreshes credentials, clock offset and key check; symbols, the stream,
    // threads and timers from the first connect are not touched again.
    if (reconnect)
    {
      connected = true;
      return true;
    }

    // Symbols load before the stream and jobs start, since order sync and order loading resolve
    // exchange symbols through exchangeSymbols.
    bookUpdateLoop();

    connectStream();

    startThreads();

    // Handles are kept so disconnect can cancel each repeating job.
    accountRefreshTask = TaskScheduler.scheduleRepeating(accountRefreshJob, ACCOUNT_REFRESH_MILLIS);
    balanceRefreshTask = TaskScheduler.scheduleRepeating(balanceRefreshJob, BALANCE_REFRESH_MILLIS);
    orderSyncTask = TaskScheduler.scheduleRepeating(orderSyncJob, ORDER_SYNC_MILLIS);

    dataConsumer.start();

    // connected is set only after subscriptions are notified, just before attach.
    notifySubscriptions();
    connected = true;
    attach();
    return true;
  }

  @Override
  protected List findInstruments(String symbol, String title, Enums.InstrumentType type, String curr, String exchange, boolean noLimit)
  {
    // Builds the result in three passes: registered instruments, the query as an exact symbol,
    // then exchange symbols with no instrument yet.
    List list = new ArrayList();
    // A null query is treated as empty, so the first pass then matches every instrument of this
    // source that passes the other filters.
    if (symbol == null)
      symbol = "";
    symbol = symbol.toUpperCase();

    for (MWInstrument i : (List<MWInstrument>)MWInstrument.getAll())
    {
      // Only instruments of this service's source type are considered; an instrument whose checks
      // throw is printed and skipped, and the loop goes on.
      if (i.getSourceType() != getSourceType()) continue;

      try
      {
        String sym = i.getSymbol(getSourceType()).toUpperCase();
        String normSym = SymbolUtil.normalizeSymbol(sym);
        // A symbol matches on a prefix of either its raw or normalized form; title text may be
        // found in the title or the description.
        if (
          (CommonUtil.isEmpty(symbol) || sym.startsWith(symbol) || normSym.startsWith(symbol)) &&
            (CommonUtil.isEmpty(exchange) || CommonUtil.equal(exchange, i.getExchange())) &&
            (type == null || type == i.getType()) &&
            !i.isExpired() &&
            (CommonUtil.isEmpty(title) || CommonUtil.containsText(i.getTitle(), title) || CommonUtil.containsText(i.getDescription(), title))
          )
        {
          list.add(i);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    // If not found try with the symbol as-is
    MWInstrument inst = MWInstrument.get(symbol, getSourceType());
    if (inst != null && !list.contains(inst))
    {
      list.add(inst);
    }

    // Normalized symbols of everything already listed are gathered so the exchange-symbol pass
    // does not add a second instrument for the same market.
    Set added = new HashSet();
    for (MWInstrument in : (List<MWInstrument>)list)
    {
      String sym = in.getSymbol().toUpperCase();
      String normSym = SymbolUtil.normalizeSymbol(sym);
      added.add(normSym);
    }

    // Exchange symbols are matched by prefix against the normalized query.
    symbol = SymbolUtil.normalizeSymbol(symbol);
    // Add matching exchange symbols that have no instrument yet
    for (JsonKeyMapWriter ctr : (Collection<JsonKeyMapWriter>)exchangeSymbols.values())
    {
      String sym = ctr.symbol.toUpperCase();
      if (added.contains(sym))
        continue;
      if (!sym.startsWith(symbol))
        continue;

      // Instruments built here are returned but not registered; findInstrument is the path that
      // registers them.
      MWInstrument i = toInstrument(ctr);
      if ((type == null || type == i.getType()) && !i.isExpired())
      {
        list.add(i);
        added.add(sym);
      }

    }

    return list;
  }

  final MWInstrument findInstrument(String sym)
  {
    // The registry key is the normalized upper-case symbol, a dot and the source type's name. A
    // null sym throws here, so callers must pass a symbol.
    String symbol = SymbolUtil.normalizeSymbol(sym.toUpperCase());
    MWInstrument inst = MWInstrument.byKey(symbol + "." + getSourceType().getName());
    if (inst != null)
      return inst;
    // An unknown exchange symbol yields null; a known one becomes an instrument that is
    // registered, so the next call finds it by key.
    JsonKeyMapWriter ctr = (JsonKeyMapWriter)exchangeSymbols.get(symbol);
    if (ctr == null)
      return null;
    inst = toInstrument(ctr);
    if (inst != null)
      MWInstrument.createAndRegister(inst);
    return inst;
  }

  private MWInstrument toInstrument(JsonKeyMapWriter ctr)
  {
    String symbol = ctr.symbol;

    String currency = ctr.quoteAsset;
    if (CommonUtil.isEmpty(currency))
      currency = SymbolUtil.getCurrency(symbol);
    // With both assets known and no underscore, the symbol becomes "BASE/QUOTE", for example BTC
    // and USDT give "BTC/USDT"; underscore symbols such as "BTCUSD_PERP" stay as they are.
    if (!CommonUtil.isEmpty(ctr.quoteAsset) && !CommonUtil.isEmpty(ctr.baseAsset) && (symbol.indexOf('_') < 0))
      symbol = ctr.baseAsset + "/" + ctr.quoteAsset;

    // The description turns "_PERP" into " Perpetual" and other underscores into spaces, so
    // "BTCUSD_PERP" reads "BTCUSD Perpetual".
    String desc = CommonUtil.replace(symbol, "_PERP", " Perpetual");
    desc = CommonUtil.replace(desc, "_", " ");

    Enums.InstrumentType type = Enums.InstrumentType.CRYPTO_CURRENCY;
    MWInstrument inst = new MWInstrument(symbol, type, "BNCE", currency, getServiceType());
    inst.setUnderlying("");
    inst.setDescription(desc);

    // The tick size comes from the first price filter; without one a tick size is derived from the
    // symbol.
    if (!CommonUtil.isEmpty(ctr.priceFilters))
      inst.setMinTick(((ChartSettings)ctr.priceFilters.get(0)).tickSize);
    else
      inst.setMinTick(SymbolUtil.getCryptoTickSize(symbol));

    // A lot-size filter creates or updates the instrument's order preset, which formatQuantity
    // later reads for decimal places.
    if (ctr.lotSize != null)
    {
      OrderPreset preset = ComponentRegistry.presets.getPreset(inst);
      if (preset == null)
      {
        preset = new OrderPreset(inst);
        ComponentRegistry.presets.addPreset(preset);
      }

      // Default quantity is minQty times avgPriceMins; minQty 0.001 with avgPriceMins 5 gives
      // 0.005, and with the default of 1 it is just minQty.
      preset.setQuantity(ctr.lotSize.minQty * ctr.avgPriceMins);
      preset.setQuantityInc(ctr.lotSize.stepSize);
    }

    return inst;
  }

  /**
   * Loads the exchange symbols.
   */
  private void bookUpdateLoop()
  {
    // Symbol metadata goes into the static map shared by every instance; entries with the same
    // symbol are replaced and others are kept.
    String loginUrl = testnet ? TESTNET_REST_URL : PROD_REST_URL;

    HttpResponse r = httpGet(loginUrl, "/api/v3/exchangeInfo");
    loadSymbols(r, exchangeSymbols);
  }

  private void loadSymbols(HttpResponse r, Map m)
  {
    // A failed response leaves the map untouched. A parse error is printed, and entries already
    // put stay in the map.
    if (!r.isSuccessful()) return;
    try
    {
      JSONObject tickerList = new JSONObject(r.getBody());
      List<JSONObject> list = (List<JSONObject>)tickerList.getObjList("symbols");

      for (JSONObject ctr : list)
      {
        m.put(ctr.str("symbol"), parseContract(ctr));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void loadAccounts() throws MWException
  {
    // Accounts are cleared first, so a call without an API key leaves no accounts at all.
    clearAccounts();
    if (CommonUtil.isEmpty(apiKey))
      return;
    // Only the spot account is required: its failure throws E_LOAD_ACCOUNTS, while a failing
    // margin call just leaves that account out.
    HttpResponse r = signedGet("/api/v3/account", null);
    if (!r.isSuccessful())
    {
      throw new MWException(ErrorCodes.E_LOAD_ACCOUNTS, r.getStatusCode(), r.getBody());
    }

    try
    {
      JSONObject obj = new JSONObject(r.getBody());
      // Account ids embed the API key; the spot account sets no balance totals, only its asset
      // balances.
      Account acct = new Account(spotAccountId());
      acct.setAccountName("Spot(BN)");
      acct.setType(obj.str("type"));
      acct.setUseAccountName(true);
      acct.setBaseCurrency("BTC");
      addAccount(acct);
      loadBalances(acct.getAccountID(), obj.getObjList("balances"));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // Without a cross margin account, hasCrossAccount is false and loadOpenOrders and
    // loadTradesFor return early for its id.
    r = signedGet("/sapi/v1/margin/account", null);
    if (r.isSuccessful())
    {
      try
      {
        JSONObject obj = new JSONObject(r.getBody());
        Account acct = new Account(crossAccountId());
        acct.setAccountName("Cross Margin(BN)");
        acct.setType("CROSS-MARGIN");
        acct.setUseAccountName(true);
        acct.setBaseCurrency("BTC");
        // Margin totals are taken in BTC, which matches the base currency set just above.
        acct.setBalance(obj.getDouble("totalAssetOfBtc"));
        acct.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
        addAccount(acct);
        loadBalances(acct.getAccountID(), obj.getObjList("userAssets"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    r = signedGet("/sapi/v1/margin/isolated/account", null);
    if (r.isSuccessful())
    {
      try
      {
        JSONObject obj = new JSONObject(r.getBody());
        Account acct = new Account(isolatedAccountId());
        acct.setAccountName("Isolated Margin(BN)");
        acct.setType("ISO-MARGIN");
        acct.setUseAccountName(true);
        acct.setBaseCurrency("BTC");
        acct.setBalance(obj.getDouble("totalAssetOfBtc"));
        acct.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
        addAccount(acct);
        loadBalances(acct.getAccountID(), obj.getObjList("userAssets"));
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }

  private void loadBalances(String accountId, List obj)
  {
    List<Balance> balances = new ArrayList<>();
    for (JSONObject o : (List<JSONObject>)obj)
    {
      // Assets with nothing available and nothing held are left out of the list handed to
      // BalanceDirectory.
      float avail = o.getFloat("f", "free", "availableBalance");
      float held = o.getFloat("l", "locked");
      if (avail == 0 && held == 0) continue;
      String symbol = o.str("a", "asset").toUpperCase();
      // An existing Balance for the account and asset is reused and updated in place instead of
      // being replaced.
      Balance bal = BalanceDirectory.get(accountId, symbol);
      if (bal == null)
        bal = new Balance(accountId, symbol);
      bal.setAvailable(avail);
      bal.setHeld(held);
      balances.add(bal);
    }
    // The whole batch for one account goes to BalanceDirectory in a single update call.
    BalanceDirectory.update(balances, accountId);
  }

  @Override
  public void onRefresh()
  {
    if (CommonUtil.isEmpty(apiKey))
      return;

    // A refresh already running makes a second call return at once; the finally block clears the
    // flag on every path.
    if (tradesLoading) return;
    tradesLoading = true;
    try
    {
      // These pairs are always queried; symbols from each account's known executions are appended
      // after them without duplicates.
      String[] lst = {"BNBUSDT", "BNBBTC", "BTCUSDT", "BTCEUR", "BTCBUSD", "BTCUSDC", "ETHBTC"};
      List<String> symbols = CommonUtil.newArrayList(lst); // always include these
      Account acct = getAccount(spotAccountId());
      if (acct != null)
      {
        for (Execution exec : (List<Execution>)Executions.byAccount(acct))
        {
          String sym = toSymbol(exec.getMWInstrument());
          if (!symbols.contains(sym))
          {
            symbols.add(sym);
          }
        }
      }
      acct = getAccount(crossAccountId());
      if (acct != null)
      {
        for (Execution exec : (List<Execution>)Executions.byAccount(acct))
        {
          String sym = toSymbol(exec.getMWInstrument());
          if (!symbols.contains(sym))
          {
            symbols.add(sym);
          }
        }
      }
      acct = getAccount(isolatedAccountId());
      if (acct != null)
      {
        for (Execution exec : (List<Execution>)Executions.byAccount(acct))
        {
          String sym = toSymbol(exec.getMWInstrument());
          if (!symbols.contains(sym))
          {
            symbols.add(sym);
          }
        }
      }

      for (String sym : symbols)
      {
        // Symbols with no instrument are skipped, so no trade request is sent for them.
        MWInstrument pInst = findInstrument(sym);
        if (pInst == null) continue;
        // Each symbol is queried twice, once on the spot trade endpoint and once on the margin
        // one; loadTradesFor ignores an account that is not loaded.
        loadTradesFor("/api/v3/myTrades", Map.of("symbol", sym), spotAccountId(), pInst);
        loadTradesFor("/sapi/v1/margin/myTrades", Map.of("symbol", sym), crossAccountId(), pInst);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return;
    }
    finally
    {
      tradesLoading = false;
    }
  }

  /**
   * Re-entry guard for onRefresh.
   */
  private boolean tradesLoading = false;

  private void loadTradesFor(String url, Map params, String acctId, MWInstrument pInst)
  {
    Account acct = getAccount(acctId);
    // A missing account means no request at all.
    if (acct == null) return;
    try
    {
      HttpResponse r = signedGet(url, params);
      if (r.isSuccessful())
      {
        JSONArray json1 = new JSONArray(r.getBody());

        for (JSONObject json : (List<JSONObject>)json1.asObjList())
        {
          String execId = json.str("id");
          // Executions already registered for this account and id are skipped, so repeated
          // refreshes add no duplicates.
          if (Executions.exists(acctId, execId)) continue;

          // The side is BUY when the trade's buyer flag is set and SELL otherwise; price,
          // quantity, commission and time are taken from the same trade object.
          Executions.register(pInst, execId, "", acctId, execId, "", json.str("orderId"),
                  json.getLong("time"), "", json.is("isBuyer", "buyer") ? Enums.OrderAction.BUY : Enums.OrderAction
                          .SELL, json.getFloat("qty"), json.getFloat("price"), json.getFloat("commission"), true, 0);
        }
      }
      else
      {
        System.err.println("error load trades: " + r.getStatusMessage() + " " + r.getStatusCode() + " " + r.getBody());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Re-entry guard for loadOrders, cleared in its finally block.
   */
  private boolean ordersLoading = false;

  @Override
  public void loadOrders()
  {
    if (ordersLoading) return;
    // Directory orders for this service are cleared before the key check, so even a call with no
    // API key empties them.
    OrderDirectory.clearOrders(this);
    if (CommonUtil.isEmpty(apiKey))
      return;

    ordersLoading = true;

    try
    {
      // Tracking starts over, so only orders the exchange reports as open are polled afterwards.
      trackedOrders.clear();
      loadOpenOrders("/api/v3/openOrders", null, spotAccountId());
      loadOpenOrders("/sapi/v1/margin/openOrders", null, crossAccountId());
      // The isolated account uses the margin endpoint with isIsolated=TRUE.
      loadOpenOrders("/sapi/v1/margin/openOrders", Map.of("isIsolated", "TRUE"), isolatedAccountId());
    }
    catch (Exception e)
    {
      CommonUtil.logger.warning("BNService::loadOrders() error: " + CommonUtil.toMessage(e));
      return;
    }
    finally
    {
      ordersLoading = false;
    }
  }

  private void loadOpenOrders(String url, Map params, String acctId)
  {
    Account acct = getAccount(acctId);
    if (acct == null) return;
    try
    {
      HttpResponse r = signedGet(url, params);
      // A null response, which happens when read-only mode skips the request, ends the call
      // quietly.
      if (r == null) return;
      if (r.isSuccessful())
      {
        JSONArray json1 = new JSONArray(r.getBody());

        for (JSONObject json : (List<JSONObject>)json1.asObjList())
        {
          // Each open order is tracked by order id with its account and exchange symbol, which
          // syncOrders needs to pick the endpoint.
          trackedOrders.put(json.str("orderId"), new DefaultJsonWriter(acctId, json.str("symbol")));
          toOrder(json, acctId);
        }
      }
      else
      {
        System.err.println("error load orders: " + r.getStatusMessage() + " " + r.getStatusCode() + " " + r.getBody());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private String getBaseUrl()
  {
    return testnet ? TESTNET_REST_URL : PROD_REST_URL;
  }

  @Override
  @SneakyThrows
  public void placeOcoOrders(List orders)
  {
    if (CommonUtil.isEmpty(apiKey))
      return;

    // Exactly two orders are required; @SneakyThrows lets this MWException leave a method that
    // declares no checked exception.
    if (orders.size() != 2) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    String acctId = ((MWOrder)orders.get(0)).getAccountId();
    MWOrder parent = null;
    MWOrder child = null;

    // The limit order is taken as the parent and the stop as the child; if both are limits the
    // later one wins and the stop slot stays empty, which fails below.
    for (MWOrder o : (List<MWOrder>)orders)
    {
      if (o.getType() == Enums.OrderType.LMT)
        parent = o;
      else if (o.isStop())
        child = o;
    }
    if (parent == null || child == null) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    // Instruments are compared by reference, so both orders must hold the same object, not merely
    // equal ones.
    if (parent.getAcctInstrument() != child.getAcctInstrument()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    if (parent.getAction() != child.getAction()) throw new MWException(ErrorCodes.E_BN_OCO_INVALID);
    // Equal adjusted quantities are required because one quantity field is sent for the whole
    // pair.
    if (parent.getAdjustedQuantity() != child.getAdjustedQuantity()) throw new MWException(ErrorCodes
            .E_BN_OCO_INVALID);

    if (CommonUtil.isEmpty(parent.getClientId()))
      parent.setClientId(OrderDirectory.genOrderTag(parent));
    if (CommonUtil.isEmpty(child.getClientId()))
      child.setClientId(OrderDirectory.genOrderTag(child));

    // One generated id is stored on both orders and sent as the list client id, so the pair shares
    // an id locally and on the exchange.
    String ocaId = OrderDirectory.genOCOID();
    parent.setOCAId(ocaId);
    child.setOCAId(ocaId);

    MWInstrument inst = parent.getInstrument();

    // LinkedHashMap keeps insertion order; signParams copies it in that order, so the signed query
    // string and the sent one match.
    Map<String, String> q = new LinkedHashMap();
    q.put("symbol", toSymbol(parent.getInstrument()));
    q.put("listClientOrderId", ocaId);
    q.put("side", parent.isBuy() ? "BUY" : "SELL");
    q.put("quantity", formatQuantity(parent.getAdjustedQuantity(), inst));
    q.put("limitClientOrderId", parent.getClientId());
    q.put("price", formatPrice(acctId, inst, parent.getAdjustedLimitPrice()));
    if (parent.isAdjustedMaxShowQtyEnabled())
      q.put("limitIcebergQty", formatQuantity(parent.getAdjustedMaxShowQty(), inst));
    q.put("stopClientOrderId", child.getClientId());
    q.put("stopPrice", formatPrice(acctId, inst, child.getAdjustedAuxPrice()));
    // Stop-limit price and its time in force are sent only for a stop-limit child; a plain stop
    // sends just stopPrice.
    if (child.getType() == Enums.OrderType.STPLMT)
    {
      q.put("stopLimitPrice", formatPrice(acctId, inst, child.getAdjustedLimitPrice()));
      q.put("stopLimitTimeInForce", formatTif(child.getAdjustedTif())); // only on stoplimit
    }
    if (child.isAdjustedMaxShowQtyEnabled())
      q.put("stopIcebergQty", formatQuantity(child.getAdjustedMaxShowQty(), inst));
    q.put("newOrderRespType", "ACK");

    String url = "/api/v3/order/oco";

    HttpResponse r = signedPost(url, q);
    try
    {
      System.err.println(r.getStatusCode() + " - " + r.getBody());
      // On rejection both orders are marked rejected, using the server's msg and code when the
      // body is JSON. A new parent throws; an existing pair is reported rejected to
      // OrderDirectory.
      if (!r.isSuccessful())
      {
        parent.setRejected(true);
        parent.setRejectCode("REJECTED");
        child.setRejected(true);
        child.setRejectCode("REJECTED");
        String msg = r.getBody();
        int code = r.getStatusCode();
        if (JsonSerializable.isJsonText(msg))
        {
          JSONObject error = new JSONObject(msg);
          if (error.has("msg"))
            msg = error.str("msg");
          if (error.has("code"))
            code = error.getInt("code");
        }
        parent.setRejectReason(msg);
        child.setRejectReason(msg);
        if (parent.isNew())
          throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, code + ": " + msg);
        else
        {
          OrderDirectory.orderRejected(parent.getOrderId());
          OrderDirectory.orderRejected(child.getOrderId());
        }
      }
      JSONObject json = new JSONObject(r.getBody());
      // Ids are assigned by matching each returned client order id to the parent or the child.
      List<JSONObject> list = (List<JSONObject>)json.getObjList("orders");
      for (JSONObject o : list)
      {
        String orderTag = o.str("clientOrderId");
        String orderId = o.str("orderId");

        if (CommonUtil.equal(parent.getClientId(), orderTag))
          assignOrderId(parent, orderId);
        if (CommonUtil.equal(child.getClientId(), orderTag))
          assignOrderId(child, orderId);

      }
    }
    catch (Exception e)
    {
      // Any exception here, including the E_PLACE_OCO_ORDER thrown above, is rethrown as a new
      // E_PLACE_OCO_ORDER built from its message.
      throw new MWException(ErrorCodes.E_PLACE_OCO_ORDER, CommonUtil.toMessage(e));
    }
  }


  /**
   * Orders that are currently being modified; the order sync skips these.
   */
  private List ordersInFlight = Collections.synchronizedList(new ArrayList());

  private void addInFlight(MWOrder o)
  {
    // Check and add run under one lock on the list, so two callers cannot add the same order
    // twice.
    synchronized (ordersInFlight)
    {
      if (!ordersInFlight.contains(o))
        ordersInFlight.add(o);
    }
  }

  private void removeInFlight(MWOrder o)
  {
    synchronized (ordersInFlight)
    {
      ordersInFlight.remove(o);
    }
  }

  final boolean isInFlight(MWOrder o)
  {
    synchronized (ordersInFlight)
    {
      return ordersInFlight.contains(o);
    }
  }

  private String formatQuantity(float qty, MWInstrument inst)
  {
    // Decimal places come from the preset's quantity increment, falling back to 4; an increment of
    // 0.001 formats quantities with 3 decimals.
    int len = 4;
    OrderPreset p = inst.getOrderPreset();
    if (p != null)
    {
      float inc = p.getQuantityInc();
      if (inc > 0)
        len = CommonUtil.decimalPlaces(inc);
    }
    return CommonUtil.formatFloat(qty, len);
  }

  private String formatPrice(String acctId, MWInstrument inst, float price)
  {
    return inst.formatPrice(price);
  }

  final float adjustPrice(String acctId, MWInstrument inst, float price)
  {
    return price;
  }

  @Override
  public void placeOrder(MWOrder order) throws MWException
  {
    try
    {
      String acctId = order.getAccountId();
      // A client id is generated when missing; it is sent as newClientOrderId.
      if (CommonUtil.isEmpty(order.getClientId()))
        order.setClientId(OrderDirectory.genOrderTag(order));

      // The account id decides the route: spot uses the spot order endpoint, cross and isolated
      // use the margin one, and isolated also sends isIsolated=TRUE.
      boolean isCross = CommonUtil.equal(acctId, crossAccountId());
      boolean isIso = CommonUtil.equal(acctId, isolatedAccountId());

      MWInstrument inst = order.getInstrument();
      order.setAdjustedLimitPrice(adjustPrice(acctId, inst, order.getAdjustedLimitPrice()));
      order.setAdjustedAuxPrice(adjustPrice(acctId, inst, order.getAdjustedAuxPrice()));

      Map q = new LinkedHashMap();
      q.put("symbol", toSymbol(order.getAcctInstrument()));
      if (isIso)
        q.put("isIsolated", "TRUE");
      q.put("side", order.isBuy() ? "BUY" : "SELL");
      q.put("type", formatOrderType(order.getType()));
      q.put("newClientOrderId", order.getClientId());
      // Limit and stop-limit orders send timeInForce and price; for example a STPLMT sends
      // timeInForce, price and stopPrice, while a stop sends only stopPrice.
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT)
        q.put("timeInForce", formatTif(order.getAdjustedTif()));
      q.put("quantity", formatQuantity(order.getAdjustedQuantity(), inst));
      // Iceberg quantity is sent only when enabled and above zero.
      if (order.isAdjustedMaxShowQtyEnabled() && order.getAdjustedMaxShowQty() > 0)
        q.put("icebergQty", formatQuantity(order.getAdjustedMaxShowQty(), inst));
      if (order.isLimit() || order.getType() == Enums.OrderType.STPLMT)
        q.put("price", formatPrice(acctId, inst, order.getAdjustedLimitPrice()));
      if (order.isStop())
        q.put("stopPrice", formatPrice(acctId, inst, order.getAdjustedAuxPrice()));

      // A side effect is passed on unless it is empty or NO_SIDE_EFFECT.
      if (!CommonUtil.isEmpty(order.getSideEffect()) && !CommonUtil.equal(order.getSideEffect(),
                                                                          "NO_SIDE_EFFECT"))
        q.put("sideEffectType", order.getSideEffect());

      q.put("newOrderRespType", "ACK");

      String url = "/api/v3/order";
      if (isCross || isIso)
        url = "/sapi/v1/margin/order";
      HttpResponse r = signedPost(url, q);
      System.err.println(r.getStatusMessage());
      for (Object key : q.keySet())
      {
        System.err.println(key + "=" + q.get(key));
      }
      System.err.println(r.getBody());
      // On rejection the order is marked with the server's msg and code when the body is JSON. A
      // new order throws E_PLACE_ORDER; an existing one is reported rejected and the method
      // returns.
      if (!r.isSuccessful())
      {
        order.setRejected(true);
        order.setRejectCode("REJECTED");
        String msg = r.getBody();
        int code = r.getStatusCode();
        if (JsonSerializable.isJsonText(msg))
        {
          JSONObject error = new JSONObject(msg);
          if (error.has("msg"))
            msg = error.str("msg");
          if (error.has("code"))
            code = error.getInt("code");
        }
        order.setRejectReason(msg);
        if (order.isNew())
          throw new MWException(ErrorCodes.E_PLACE_ORDER, code + ": " + msg);
        else
        {
          OrderDirectory.orderRejected(order.getOrderId());
          return;
        }
      }
      // The acknowledged response supplies the exchange order id, which assignOrderId records.
      assignOrderId(order, new JSONObject(r.getBody()).str("orderId"));
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_PLACE_ORDER, CommonUtil.toMessage(e));
    }
  }

  private void assignOrderId(MWOrder order, String orderId)
  {
    // The exchange id is registered first; a filled order then stops here and is neither marked
    // submitted nor added to polling.
    OrderDirectory.assignNewOrderId(order, orderId);
    if (order.isFilled()) return;

    order.commitChanges();
    order.setOrderDate(new Date());
    order.setStatus(Enums.OrderStatus.SUBMITTED);

    // From here syncOrders polls the order until it is canceled or filled.
    trackedOrders.put(orderId, new DefaultJsonWriter(order.getAccountId(), order.getSymbol()));

    OrderDirectory.orderModified(orderId);
  }

  @Override
  public void modifyOrder(MWOrder order)
  {
    try
    {
      // While replaceOrder runs, syncOrders skips this order so polled state cannot overwrite the
      // change; the finally block removes the mark even if replaceOrder throws.
      addInFlight(order);
      replaceOrder(order);
    }
    finally
    {
      removeInFlight(order);
    }
  }

  @SneakyThrows
  private void cancelOrderRequest(MWOrder order)
  {
    try
    {
      // The route and isIsolated flag are chosen from the account id, as in placeOrder.
      String acctId = order.getAccountId();
      boolean isCross = CommonUtil.equal(acctId, crossAccountId());
      boolean isIso = CommonUtil.equal(acctId, isolatedAccountId());
      String url = "/api/v3/order";
      if (isCross || isIso)
        url = "/sapi/v1/margin/order";

      LinkedHashMap q = new LinkedHashMap();
      q.put("symbol", toSymbol(order.getAcctInstrument()));
      if (isIso)
        q.put("isIsolated", "TRUE");
      q.put("orderId", order.getOrderId());

      HttpResponse r = signedDelete(url, q);
      // A failed cancel throws E_CANCEL_ORDER as "code: msg", preferring the server's JSON fields;
      // the order then stays tracked.
      if (!r.isSuccessful())
      {
        String msg = r.getBody();
        int code = r.getStatusCode();
        if (JsonSerializable.isJsonText(msg))
        {
          JSONObject error = new JSONObject(msg);
          if (error.has("msg"))
            msg = error.str("msg");
          if (error.has("code"))
            code = error.getInt("code");
        }

        throw new MWException(ErrorCodes.E_CANCEL_ORDER, code + ": " + msg);
      }
      // Only after the exchange accepts the cancel does the order leave polling.
      trackedOrders.remove(order.getOrderId());
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, CommonUtil.toMessage(e));
    }
  }

  @Override
  public void cancelOrder(MWOrder order)
  {
    // The exchange cancel comes first; if it throws, the directory is left as it was.
    cancelOrderRequest(order);
    OrderDirectory.cancelOrder(order.getOrderId());
    // OCA siblings are marked canceled in the directory and dropped from polling here, with no
    // exchange request of their own.
    if (order.isOCO()) // cancel the oca sibling too
    {
      for (MWOrder o : (List<MWOrder>)OrderDirectory.findByOCAId(order.getOCAId()))
      {
        if (o != order)
        {
          OrderDirectory.cancelOrder(o.getOrderId());
          trackedOrders.remove(o.getOrderId());
        }
      }
    }
  }

  @Override
  public void disconnect()
  {
    try
    {
      // Close code 1000 is the normal websocket closure.
      if (webSocket != null)
        webSocket.disconnect(1000, "ok");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      // The finally block resets state and cancels every timer even if closing the socket throws;
      // nulling the handles lets a later connect schedule them again.
      webSocket = null;
      connected = false;

      clearAllPositions();
      dataConsumer.stop();

      if (accountRefreshTask != null)
      {
        accountRefreshTask.cancel(true);
        accountRefreshTask = null;
      }
      if (balanceRefreshTask != null)
      {
        balanceRefreshTask.cancel(true);
        balanceRefreshTask = null;
      }
      if (orderSyncTask != null)
      {
        orderSyncTask.cancel(true);
        orderSyncTask = null;
      }
      stopping = false;
    }
    connected = false;
  }

  @Override
  public BarResult getBars(SeriesRequest req, long start, long end)
  {
    // Requests that include extended hours get an empty result.
    if (req.isIncludeExtended())
      return new BarResult();
    int size = req.getEffectiveInterval();// bar size
    start = CommonUtil.normalizeStart(start);
    end = CommonUtil.normalizeEnd(end);
    // A TreeSet merges the pages in order and drops bars that compare equal, such as a bar
    // repeated at a page boundary.
    SortedSet<Bar2> barSet = new TreeSet();
    int count = 0;
    // Pages backward: each request asks for up to 1000 bars ending at end, then end moves to the
    // earliest bar's start. Paging stops on a complete result, an empty page, reaching start, or
    // after 100 requests.
    while (count++ < 100)
    {
      BarResult result = requestBars(req.getInstrument(), size, end, 1000);
      barSet.addAll(result.getBars());
      if (result.isComplete())
        return new BarResult(new ArrayList<>(barSet), result.getErrorId(), result.getErrorMessage());
      if (CommonUtil.isEmpty(result.getBars()))
        break;
      // The first bar of a page is taken as its earliest; with 1-minute bars and start 3000
      // minutes back, pages ending at end, end-1000 and end-2000 minutes reach start.
      long s = ((Bar2)result.getBars().get(0)).getStartTime();
      if (s <= start)
        break;
      else
        end = s;
    }
    return new BarResult(new ArrayList<>(barSet));
  }

  @Override
  public HistoryResponse getTrades(SeriesRequest req, long start, long end)
  {
    SortedSet set = new TreeSet();
    QuoteTick lastTrade = null;
    String symbol = toSymbol(req.getInstrument());
    String baseUrl = testnet ? TESTNET_REST_URL : PROD_REST_URL;
    String geturl = "/api/v3";

    try
    {
      // Within one minute (1 * 60000 ms) of server time, the newest 1000 trades are fetched; older
      // ranges first look up aggregated trades from the five minutes (300000 ms) before end.
      if (end >= getServerTime() - 1 * 60000)// only if within 1 min
      {
        HttpResponse r = httpGetUrl(baseUrl, geturl + "/trades", Map.of("symbol", symbol, "limit",
                                                                        "1000"));
        lastTrade = parseTrades(r, set);
      }
      else
      {
        HttpResponse r = httpGetUrl(baseUrl, geturl + "/aggTrades", Map.of("symbol", symbol, "startTime", "" + (end - 300000), "endTime", "" + end));
        if (!r.isSuccessful())
          throw new MWException(r.getStatusCode(), MessageCodes.E_HTTP_GET_CODE, r.getStatusMessage(), r.getStatusCode());
        else
        {
          try
          {
            JSONArray obj = new JSONArray(r.getBody());
            for (JSONObject json : (List<JSONObject>)obj.asObjList())
            {
              // Aggregated trades only supply the trade to page back from, using its last trade
              // id; they are not added to the result.
              QuoteTick qt = new QuoteTick(json.getFloat("p"), json.getFloat("q"), json.getLong("T"), json.getLong("l"), json.is("m"));
              lastTrade = qt;
            }
          }
          catch (Exception exc)
          {
            exc.printStackTrace();
          }
        }
      }

      if (lastTrade == null) return new HistoryResponse(); // not found
      if (lastTrade.getTime() <= start) return new HistoryResponse(new ArrayList(set));

      // Walks back 1000 ids at a time: from a trade with id 50000 the request starts at 49000, and
      // that page's first trade becomes the next anchor.
      while (lastTrade.getTime() > start)
      {
        HttpResponse r = httpGetUrl(baseUrl, geturl + "/historicalTrades", Map.of("symbol", symbol, "fromId", "" + (lastTrade.getId() - 1000), "limit", "1000"));
        lastTrade = parseTrades(r, set);
        if (lastTrade == null)
          break;
      }
      return new HistoryResponse(new ArrayList(set));
    }
    catch (Exception e)
    {
      // Trades collected before an error are still returned, with the MWException id when there is
      // one and the message.
      String id = "";
      if (e instanceof MWException)
        id = ((MWException)e).getErrorId();
      return new HistoryResponse(new ArrayList(set), id, e.getMessage());
    }
  }


  private QuoteTick parseTrades(HttpResponse r, SortedSet set)
  {
    // A missing or failed response returns null, which ends paging in getTrades.
    if (r == null || !r.isSuccessful()) return null;
    QuoteTick result = null;
    try
    {
      JSONArray obj = new JSONArray(r.getBody());
      for (JSONObject json : (List<JSONObject>)obj.asObjList())
      {
        QuoteTick qt = new QuoteTick(json.getFloat("price"), json.getFloat("qty"), json.getLong("time"), json.getLong("id"), json.is("isBuyerMaker"));
        set.add(qt);
        // Every trade goes into the set, but only the first of the page is returned as the anchor
        // for the next request.
        if (result == null)
          result = qt;
      }
    }
    catch (Exception exc)
    {
      exc.printStackTrace();
    }
    return result;
  }

  private BarResult requestBars(MWInstrument pInst, int size, long end, int limit)
  {
    end = CommonUtil.normalizeBarEnd(end);
    // A cached last bar time at or past end makes the request return an empty result without
    // calling the server.
    synchronized (lastBarTimes) // skip if bars past this point were already fetched for the instrument
    {
      Long last = (Long)lastBarTimes.get(pInst.getKey());
      if (last != null && last >= end)
        return new BarResult();
    }

    // Interval text is the size in minutes plus "m", so 5 becomes "5m", except 1440, which becomes
    // "1d".
    String bsize = size + "m";
    if (size == 1440)
      bsize = "1d";
    String symbol = toSymbol(pInst);
    String baseUrl = testnet ? TESTNET_REST_URL : PROD_REST_URL;
    String geturl = "/api/v3/klines";
    List<Bar2> list = new ArrayList<>();
    try
    {
      HttpResponse r = httpGetUrl(baseUrl, geturl, Map.of("symbol", symbol, "endTime", "" + end, "interval", "" + bsize, "limit", "" + limit));
      if (r == null)
        return new BarResult();
      // An HTTP failure returns an error result whose id is the status code.
      if (!r.isSuccessful())
      {
        CommonUtil.logger.warning("BNService::getBars() error getting ohlc bars. HTTP Code: " + r.getStatusCode() + " " + r.getStatusMessage());
        return new BarResult("" + r.getStatusCode(), MessageCodes.E_HTTP_GET_CODE.format(r.getStatusMessage(), r.getStatusCode()));
      }
      BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, size);
      JSONArray tickerList = new JSONArray(r.getBody());
      for (JSONArray o : (List<JSONArray>)tickerList.asArrayList())
      {
        long time = o.getLong(0);
        if (time >= end) // skip bars at or after the end time
          continue;
        Bar2 b = createBar(pInst, false, bs, time, o.getFloat(1), o.getFloat(2), o.getFloat(3), o.getFloat(4),
                          o.getFloat(5), 0, 0, 0, 0, 0, o.getInt(8), 0, 0);
        if (b != null)
          list.add(b);
      }
      return new BarResult(list);

    }
    catch (Exception e)
    {
      e.printStackTrace();
      String id = "";
      if (e instanceof MWException)
        id = ((MWException)e).getErrorId();
      // Bars parsed before an exception are returned with the error id and message.
      return new BarResult(list, id, e.getMessage());
    }
  }

  private String tickerSymbol(Ticker ticker)
  {
    return toSymbol(ticker.getInstrument());
  }

  private String toSymbol(MWInstrument inst)
  {
    // Exchange symbols drop the slash and use upper case: "btc/usdt" becomes "BTCUSDT".
    String sym = CommonUtil.replace(inst.getSymbol(getSourceType()), "/", "");
    return sym.toUpperCase();
  }

  private void broadcast(JSONObject json, WebSocket conn)
  {
    // Null socket or message is ignored; sends go through requestThrottle.
    if (conn == null || json == null) return;
    runThrottledTask(requestThrottle, () -> conn.sendText(json.toString(), true));
  }

  @Override
  protected void dispatchChanges(List newLive, List unlive, List newBook, List unbook, List newHistory, List unHistory)
  {
    // The field is read once into a local, so the check uses one socket even if disconnect clears
    // the field meanwhile.
    WebSocket s = webSocket;
    if (s == null || !s.a_4())
    {
      CommonUtil.logger.warning("BNService::subscribe() connection lost!");
      return;
    }
    updateDailyBars(newLive);

    List params = new ArrayList();
    List unparams = new ArrayList();
    for (LiveTicker ticker : (List<LiveTicker>)newLive) // trades, quotes
    {
      String tkr = tickerSymbol(ticker);
      // Stream names are the lower-case exchange symbol plus a suffix, for example "btcusdt@trade"
      // and "btcusdt@bookTicker" for BTC/USDT.
      params.add(tkr.toLowerCase() + "@trade");
      params.add(tkr.toLowerCase() + "@bookTicker");
      // liveTickers is keyed by the upper-case exchange symbol.
      liveTickers.put(tickerSymbol(ticker), ticker);
    }

    for (LiveTicker ticker : (List<LiveTicker>)unlive) // trades
    {
      String tkr = tickerSymbol(ticker);
      unparams.add(tkr.toLowerCase() + "@trade");
    }

    for (LiveTicker ticker : (List<LiveTicker>)newBook) // depth
    {
      PriceBook book = new PriceBook(ticker);
      String tkr = tickerSymbol(ticker);
      params.add(tkr.toLowerCase() + "@depth");

      // A REST snapshot of up to 5000 levels per side seeds the book; if it fails, an empty book
      // is stored and the depth stream is still subscribed.
      try // fetch initial order book
      {
        String baseUrl = testnet ? TESTNET_REST_URL : PROD_REST_URL;
        HttpResponse resp = httpGetUrl(baseUrl, "/api/v3/depth", Map.of("symbol",
                                                                        tickerSymbol(ticker), "limit", "5000"));
        if (resp.isSuccessful())
        {
          JSONObject snap = new JSONObject(resp.getBody());
          if (snap.has("asks"))
          {
            for (JSONArray o : (List<JSONArray>)snap.getJSONArray("asks").asArrayList())
              book.setAskSize(o.getFloat(0), o.getFloat(1));
          }
          if (snap.has("bids"))
          {
            for (JSONArray o : (List<JSONArray>)snap.getJSONArray("bids").asArrayList())
              book.setBidSize(o.getFloat(0), o.getFloat(1));
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }

      // The book is stored and the ticker registered before the first book update is posted.
      setBook(ticker, book);
      liveTickers.put(tickerSymbol(ticker), ticker);
      postBookUpdate(ticker);
    }

    for (LiveTicker ticker : (List<LiveTicker>)unbook) // depth
    {
      String tkr = tickerSymbol(ticker);
      unparams.add(tkr.toLowerCase() + "@depth");
    }

    // All new streams go in one SUBSCRIBE message and all removals in one UNSUBSCRIBE, each with
    // its own request id.
    if (!CommonUtil.isEmpty(params))
    {
      JSONObject json = new JSONObject();
      json.put("method", "SUBSCRIBE");
      json.put("id", nextRequestId());
      json.put("params", params);
      broadcast(json, webSocket);
    }

    if (!CommonUtil.isEmpty(unparams))
    {
      JSONObject json = new JSONObject();
      json.put("method", "UNSUBSCRIBE");
      json.put("id", nextRequestId());
      json.put("params", unparams);
      broadcast(json, webSocket);
    }
  }

  private void connectStream() throws MWException
  {
    // An existing socket is closed before a new one is opened.
    if (webSocket != null)
      webSocket.disconnect(1000, "ok");
    String streamUrl = PROD_STREAM_URL;
    // The stream opens with an empty stream list; streams are added later by SUBSCRIBE messages
    // from dispatchChanges.
    webSocket = openStream(streamUrl + "/stream?streams=", dataConsumer);
  }

  private WebSocket openStream(String url, WebSocketFeed runner) throws MWException
  {
    try
    {
      // connect() blocks until the handshake ends; any failure becomes E_CONNECTION_FAILED.
      return new WebSocketFactory()
              .createSocket(url)
              .addListener(new StreamListener(this, runner))
              .connect();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, CommonUtil.toMessage(e));
    }
  }

  /**
   * In this class only broadcast uses this limiter, for websocket sends.
   */
  private RateLimiter requestThrottle = new RateLimiter(1000, 5);

  /**
   * Ids start at 1; nextRequestId is synchronized so concurrent subscribe calls never share an id.
   */
  private int requestCounter = 1;

  private synchronized int nextRequestId()
  {
    return requestCounter++;
  }

  private HttpResponse httpGet(String baseUrl, String url)
  {
    return httpGetUrl(baseUrl, url, null);
  }

  private HttpResponse httpGetUrl(String baseUrl, String url, Map params)
  {
    ResponseHolder resp = new ResponseHolder();
    // Requests run inside the base class throttle. In read-only mode the request is skipped, the
    // holder stays empty and the caller gets null; timeout is 60000 ms.
    runThrottled(() ->
                 {
                   String tmp = baseUrl + url;
                   if (AccountService.isReadOnly()) return;
                   resp.set(HttpRequest.get(tmp, Map.of("X-MBX-APIKEY", apiKey), params, 60000));
                 });
    return (HttpResponse)resp.get();
  }

  private HttpResponse signedGet(String url, Map params)
  {
    ResponseHolder resp = new ResponseHolder();
    String baseUrl = getBaseUrl();
    // Signing happens inside the throttled task, so the timestamp is taken when the request goes
    // out, after any throttle wait.
    runThrottled(() ->
                 {
                   String tmp = baseUrl + url;
                   if (AccountService.isReadOnly()) return;
                   resp.set(HttpRequest.get(tmp, Map.of("X-MBX-APIKEY", apiKey), signParams(params), 60000));
                 });
    return (HttpResponse)resp.get();
  }

  private HttpResponse signedPost(String url, Map params)
  {
    ResponseHolder resp = new ResponseHolder();
    String baseUrl = getBaseUrl();
    runThrottled(() ->
                 {
                   try
                   {
                     // Signed parameters go as a form body; failures are logged with the URL and
                     // rethrown as MWException.
                     resp.set(HttpRequest.post(baseUrl + url,
                                               Map.of("X-MBX-APIKEY", apiKey, "Content-Type",
                                                      "application/x-www-form-urlencoded"),
                                               HttpClient2.buildQueryString(signParams(params)), "application/x-www-form-urlencoded", 60000));
                   }
                   catch (MWException e)
                   {
                     CommonUtil.logger.info("BNService::post() Error: " + e.getMessage() + " url: " + baseUrl + url +
                                              " params: " + HttpClient2.buildQueryString(signParams(params)));
                     throw e;
                   }
                   catch (Exception e)
                   {
                     CommonUtil.logger.info("BNService::post() Error: " + CommonUtil.toMessage(e) + " url: " + baseUrl + url);
                     throw new MWException(e, MessageCodes.E_HTTP_POST, CommonUtil.toMessage(e));
                   }
                 });
    return (HttpResponse)resp.get();
  }

  private HttpResponse signedDelete(String url, Map params)
  {
    ResponseHolder resp = new ResponseHolder();
    String baseUrl = getBaseUrl();
    runThrottled(() ->
                 {
                   try
                   {
                     // The signed parameters are passed to the delete call separately from the
                     // headers; other failures become E_HTTP_DELETE.
                     resp.set(HttpRequest.delete(baseUrl + url,
                                                 Map.of("X-MBX-APIKEY", apiKey, "Content-Type",
                                                        "application/x-www-form-urlencoded"),
                                                 signParams(params), 60000));
                   }
                   catch (MWException e)
                   {
                     throw e;
                   }
                   catch (Exception e)
                   {
                     CommonUtil.logger.info("BNService::delete() Error: " + CommonUtil.toMessage(e) + " url: " + baseUrl + url);
                     throw new MWException(e, MessageCodes.E_HTTP_DELETE, CommonUtil.toMessage(e));
                   }
                 });
    return (HttpResponse)resp.get();
  }

  private String hmacSha256Hex(String data)
  {
    try
    {
      // HMAC-SHA256 keyed with the API secret, returned as lower-case hex, 64 characters long.
      SecretKeySpec sha256_HMAC = new SecretKeySpec(apiSecret.getBytes(), "HmacSHA256");
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(sha256_HMAC);
      byte[] bytes = mac.doFinal(data.getBytes());
      return new String(Hex.encodeHex(bytes));
    }
    catch (Exception e)
    {
      return data;
    }
  }

  private Map signParams(Map params)
  {
    // Parameters are copied into a new ordered map, so callers may pass immutable maps from Map.of
    // and their maps stay unchanged.
    Map m = params == null ? new LinkedHashMap() : new LinkedHashMap(params);
    String timestamp = "" + getServerTime();
    // recvWindow and timestamp follow the caller's parameters; the signature covers the query
    // string so far and is appended last. For example {symbol=BTCUSDT} is signed as
    // "symbol=BTCUSDT&recvWindow=60000&timestamp=T".
    m.put("recvWindow", "" + 60_000);
    m.put("timestamp", timestamp);

    String signature = hmacSha256Hex(HttpClient2.buildQueryString(m));
    m.put("signature", signature);
    return m;
  }

  private String spotAccountId()
  {
    // Account ids are a type prefix plus the API key, for example "SPOT-" + key; placeOrder,
    // syncOrders and cancelOrderRequest compare against them to choose endpoints.
    return "SPOT-" + apiKey;
  }

  private String crossAccountId()
  {
    return "CROSS-" + apiKey;
  }

  private String isolatedAccountId()
  {
    return "ISO-" + apiKey;
  }

  boolean hasSpotAccount()
  {
    return getAccount(spotAccountId()) != null;
  }

  boolean hasCrossAccount()
  {
    return getAccount(crossAccountId()) != null;
  }

  boolean hasIsolatedAccount()
  {
    return getAccount(isolatedAccountId()) != null;
  }

  void refreshBalances()
  {
    // Only accounts that exist are refreshed; a null response ends the refresh and skips the
    // accounts after it.
    if (AccountService.isReadOnly()) return;
    try
    {
      if (hasSpotAccount())
      {
        HttpResponse r = signedGet("/api/v3/account", null);
        if (r == null) return;
        if (r.isSuccessful())
        {
          JSONObject obj = new JSONObject(r.getBody());
          // Spot totals are not refreshed here, only its asset balances.
          loadBalances(spotAccountId(), obj.getObjList("balances"));
        }
      }
      if (hasCrossAccount())
      {
        HttpResponse r = signedGet("/sapi/v1/margin/account", null);
        if (r == null) return;
        if (r.isSuccessful())
        {
          JSONObject obj = new JSONObject(r.getBody());
          Account acct = getAccount(crossAccountId());
          if (acct != null)
          {
            acct.setBalance(obj.getDouble("totalAssetOfBtc"));
            acct.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
          }
          loadBalances(crossAccountId(), obj.getObjList("userAssets"));
        }
      }
      if (!hasIsolatedAccount()) return;
      HttpResponse r = signedGet("/sapi/v1/margin/isolated/account", null);
      if (r != null && r.isSuccessful())
      {
        JSONObject obj = new JSONObject(r.getBody());
        Account acct = getAccount(isolatedAccountId());
        if (acct != null)
        {
          acct.setBalance(obj.getDouble("totalAssetOfBtc"));
          acct.setNetLiquidationValue(obj.getDouble("totalNetAssetOfBtc"));
        }
        loadBalances(isolatedAccountId(), obj.getObjList("userAssets"));
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  void reloadOpenOrders()
  {
    // Unlike loadOrders, nothing is cleared first: open orders are added or updated and tracked
    // again, and existing entries stay.
    if (AccountService.isReadOnly()) return;
    loadOpenOrders("/api/v3/openOrders", null, spotAccountId());
    loadOpenOrders("/sapi/v1/margin/openOrders", null, crossAccountId());
    loadOpenOrders("/sapi/v1/margin/openOrders", Map.of("isIsolated", "TRUE"), isolatedAccountId());
  }

  /**
   * Polls the tracked orders and applies their state, loading trades for filled orders.
   */
  void syncOrders()
  {
    try
    {
      if (AccountService.isReadOnly()) return;
      List updates = new ArrayList();
      // Iterates over a copy, because the loop removes entries from trackedOrders.
      for (Map.Entry entry : (List<Map.Entry>)new ArrayList(trackedOrders.entrySet()))
      {
        String orderId = (String)entry.getKey();
        boolean inFlight = false;
        // An order being modified is skipped this round; the match is by exchange order id.
        synchronized (ordersInFlight)
        {
          for (MWOrder o : (List<MWOrder>)ordersInFlight)
          {
            if (CommonUtil.equal(o.getOrderId(), orderId))
            {
              inFlight = true;
              break;
            }
          }
        }
        if (inFlight) continue;

        DefaultJsonWriter ref = (DefaultJsonWriter)entry.getValue();
        Map q = new HashMap();
        q.put("symbol", ref.symbol);
        q.put("orderId", orderId);
        // Isolated orders add isIsolated=TRUE; cross and isolated orders use the margin order
        // endpoint.
        if (CommonUtil.equal(ref.accountId, isolatedAccountId()))
          q.put("isIsolated", "TRUE");
        String url = "/api/v3/order";
        if (CommonUtil.equalsAny(ref.accountId, new String[]{crossAccountId(), isolatedAccountId()}))
          url = "/sapi/v1/margin/order";
        // A failed or skipped request leaves the order tracked for the next round.
        HttpResponse r = signedGet(url, q);
        if (r == null || !r.isSuccessful()) continue;

        // The update is a detached ManagedOrder; nothing local changes until OrderDirectory.update
        // runs below.
        ManagedOrder update = toOrderUpdate(new JSONObject(r.getBody()), ref.accountId);
        if (update == null) continue;

        MWOrder order = OrderDirectory.findOrder(update.getOrderId());
        // For example, a local order partially filled at 0.5 that the exchange still shows at 0.5
        // is skipped; once the exchange shows 0.8, trades are loaded and the update is sent.
        if (order != null)
        {
          // The local order already matches a terminal exchange state, so it is dropped from
          // polling and no update is sent. An unchanged partial fill stays polled, with no update
          // and no trade reload.
          if (CommonUtil.equal(order.getStatus(), update.getStatus()) &&
            CommonUtil.equal(order.getTif(), update.getTif()) &&
            CommonUtil.equal(order.getQuantity(), update.getQuantity()) &&
            CommonUtil.equal(order.getLimitPrice(), update.getLimitPrice()) &&
            CommonUtil.equal(order.getStopPrice(), update.getStopPrice()) &&
            CommonUtil.equal(order.getFilled(), update.getFilledQuantity()) &&
            (update.isCanceled() || update.isFilled() || update.isPartiallyFilled()))
          {
            if (!update.isPartiallyFilled()) trackedOrders.remove(orderId);
            continue;
          }
        }
        else if (update.isCanceled() || update.isFilled())
        {
          trackedOrders.remove(orderId);
          continue;
        }

        // Trades are loaded for every fill, partial or full. A fully filled order then leaves
        // trackedOrders.
        if (update.isFilled() || update.isPartiallyFilled())
        {
          Map tq = new HashMap();
          tq.put("symbol", ref.symbol);
          String tradesUrl = "/api/v3/myTrades";
          if (CommonUtil.equalsAny(ref.accountId, new String[]{crossAccountId(), isolatedAccountId()}))
            tradesUrl = "/sapi/v1/margin/myTrades";
          if (CommonUtil.equal(ref.accountId, isolatedAccountId()))
            tq.put("isIsolated", "TRUE");
          // Trade loading uses the same spot or margin split and isolated flag as the order query.
          loadTradesFor(tradesUrl, tq, ref.accountId, findInstrument(ref.symbol));
          if (update.isFilled())
            trackedOrders.remove(orderId);
        }
        // Updates are gathered and sent in one OrderDirectory.update call; canceled or filled
        // orders leave polling.
        updates.add(update);
        if (update.isCanceled() || update.isFilled())
          trackedOrders.remove(orderId);
      }
      if (CommonUtil.isEmpty(updates)) return;
      OrderDirectory.update(updates, getServiceType());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private String apiKey;
  private String apiSecret;
  private WebSocket webSocket;

  /**
   * The data feed is handed to the stream listener in connectStream, started in connect and
   * stopped in disconnect.
   */
  private WebSocketFeed dataConsumer = new OrderRefresher(this, "Binance Data Consumer");

  private boolean testnet = false;

  ScheduledFuture accountRefreshTask;
  ScheduledFuture balanceRefreshTask;
  ScheduledFuture orderSyncTask;

  /**
   * Job objects are built once and rescheduled on each full connect.
   */
  private Runnable accountRefreshJob = new AccountRefreshTask(this);
  private Runnable balanceRefreshJob = new BalanceRefreshTask(this);
  private Runnable orderSyncJob = new OrderSyncTask(this);

  private Map lastBarTimes = new HashMap();// cache of instrument keys to last bar time from a fetch

  /**
   * Filled by dispatchChanges and keyed by upper-case exchange symbol; left package-visible and
   * synchronized.
   */
  Map liveTickers = Collections.synchronizedMap(new HashMap());

  /**
   * Static, so every instance shares one symbol table keyed by exchange symbol such as "BTCUSDT".
   */
  private static Map exchangeSymbols = Collections.synchronizedMap(new HashMap());

  private Map trackedOrders = Collections.synchronizedMap(new HashMap()); // open orders polled for updates (orderId to account and symbol)

  static Enums.TIF parseTif(String tif) // gtc, ioc, fok, gtx
  {
    // Empty input gives null; GTX is read as GTC; unknown values are logged and treated as GTC.
    if (CommonUtil.isEmpty(tif)) return null;
    switch (tif)
    {
      case "GTX":
        return Enums.TIF.GTC;
      case "GTC":
        return Enums.TIF.GTC;
      case "IOC":
        return Enums.TIF.IOC;
      case "FOK":
        return Enums.TIF.FOK;
    }
    System.err.println("unknown tif: " + tif);
    return Enums.TIF.GTC;
  }

  static String formatTif(Enums.TIF tif)
  {
    // A null TIF gives null, so placeOrder then sends no real time in force; other enum constants
    // are logged and sent as "GTC".
    if (CommonUtil.isNull(tif)) return null;
    switch (tif)
    {
      case GTC:
        return "GTC";
      case IOC:
        return "IOC";
      case FOK:
        return "FOK";
    }
    System.err.println("unknown tif: " + tif);
    return "GTC";
  }

  private MWOrder toOrder(JSONObject json, String acctId)
  {
    String orderId = json.str("orderId");
    String iSym = json.str("symbol");

    // Orders whose symbol resolves to no instrument are logged and skipped with null.
    MWInstrument inst = findInstrument(iSym);
    if (inst == null)
    {
      CommonUtil.logger.warning("BNService::toOrder() instrument not found: " + iSym);
      return null;
    }
    Enums.OrderStatus status = parseOrderStatus(json.str("status"));
    float qty = json.getFloat("origQty");
    Enums.TIF tif = parseTif(json.str("timeInForce"));
    float limPrice = json.getFloat("price");
    float stopPrice = json.getFloat("stopPrice");
    float filled = json.getFloat("executedQty");
    MWOrder order = OrderDirectory.findOrder(acctId, orderId);
    // Writes happen only for a new order or when status, TIF, quantity, limit, stop or filled
    // differ, so unchanged orders raise no events.
    if (order == null || !CommonUtil.equal(status, order.getStatus()) ||
      !CommonUtil.equal(tif, order.getTif()) ||
      !CommonUtil.equal(qty, order.getQuantity()) ||
      !CommonUtil.equal(limPrice, order.getLimitPrice()) ||
      !CommonUtil.equal(stopPrice, order.getAuxPrice()) ||
      !CommonUtil.equal(filled, order.getFilled())
      )
    {
      boolean isnew = false;
      if (order == null)
      {
        // New orders are built on the instrument's LiveTicker and registered through createOrder;
        // existing ones report orderModified.
        order = new MWOrder(acctId, orderId, LiveTicker.get(inst), parseOrderAction(json.str("side")),
                            parseOrderType(json.str("type")), status);
        isnew = true;
      }
      order.setTif(tif);
      order.setStatus(status);
      order.setCreated(json.getLong("time"));
      order.setQuantity(qty);
      order.setClientId(json.str("clientOrderId"));
      // An orderListId of -1 means no list; other values become the OCA id as text.
      if (json.has("orderListId") && json.getInt("orderListId") != -1)
        order.setOCAId("" + json.getInt("orderListId"));
      if (json.has("transactTime"))
        order.setLastFillTime(json.getLong("transactTime"));
      if (order.isLimit())
        order.setLimitPrice(limPrice);
      if (order.isStop())
        order.setStopPrice(stopPrice);
      // Filled is written only when above zero, so a zero from the exchange keeps the existing
      // value.
      if (filled > 0)
        order.setFilled(filled);

      float iceberg = json.getFloat("icebergQty");
      // The iceberg flag is reset on every change, so an order reported without iceberg quantity
      // loses it.
      order.setMaxShowQtyEnabled(iceberg > 0);
      if (iceberg > 0)
        order.setMaxShowQty(iceberg);

      if (isnew)
        OrderDirectory.createOrder(order);
      else
        OrderDirectory.orderModified(order.getOrderId());
    }
    return order;
  }

  private ManagedOrder toOrderUpdate(JSONObject json, String acctId)
  {
    String orderId = json.str("orderId");
    String iSym = json.str("symbol");

    // Same instrument check as toOrder: an unknown symbol gives null, which syncOrders skips.
    MWInstrument inst = findInstrument(iSym);
    if (inst == null)
    {
      CommonUtil.logger.warning("BNService::toOrder() instrument not found: " + iSym);
      return null;
    }

    Enums.OrderType type = parseOrderType(json.str("type"));
    Enums.OrderAction action = parseOrderAction(json.str("side"));
    ManagedOrder o = new ManagedOrder(acctId, orderId, inst.getKey(), type, action, json.getFloat("origQty"));
    o.setTif(parseTif(json.str("timeInForce")));
    o.setStatus(parseOrderStatus(json.str("status")));
    o.setCreatedTime(json.getLong("time"));
    o.setQuantity(json.getFloat("origQty"));
    o.setTag(json.str("clientOrderId"));
    if (json.has("orderListId") && json.getInt("orderListId") != -1)
      o.setOcaId("" + json.getInt("orderListId"));
    if (json.has("transactTime"))
      o.setLastUpdateTime(json.getLong("transactTime"));
    if (o.isLimit())
      o.setLimitPrice(json.getFloat("price"));
    // Stop price is read for stop-like types, a wider test than toOrder's isStop.
    if (o.isStopLike())
      o.setStopPrice(json.getFloat("stopPrice"));

    float filled = json.getFloat("executedQty");
    if (filled > 0)
      o.setFilledQuantity(filled);
    float commision = json.getFloat("icebergQty");
    o.setCommission(commision);
    return o;
  }

  static Enums.OrderAction parseOrderAction(String action)
  {
    // Empty or unknown sides give null; unknown ones are also logged.
    if (CommonUtil.isEmpty(action)) return null;
    switch (action)
    {
      case "BUY":
        return Enums.OrderAction.BUY;
      case "SELL":
        return Enums.OrderAction.SELL;
    }
    System.err.println("unknown order action: " + action);
    return null;
  }

  static Enums.OrderType parseOrderType(String type)
  {
    // Several exchange types fold into one local type, such as TAKE_PROFIT_LIMIT into LMT, so
    // formatOrderType does not return the original; unknown types are logged and read as MKT.
    if (CommonUtil.isEmpty(type)) return null;
    switch (type)
    {
      case "LIMIT": return Enums.OrderType.LMT;
      case "MARKET": return Enums.OrderType.MKT;
      case "STOP_LOSS": return Enums.OrderType.STP;
      case "STOP_MARKET": return Enums.OrderType.STP;
      case "STOP_LOSS_LIMIT": return Enums.OrderType.STPLMT;
      case "STOP": return Enums.OrderType.STPLMT;
      case "TRAILING_STOP_MARKET": return Enums.OrderType.TRAIL;
      case "TAKE_PROFIT": return Enums.OrderType.LMT;
      case "TAKE_PROFIT_LIMIT": return Enums.OrderType.LMT;
      case "TAKE_PROFIT_MARKET": return Enums.OrderType.LIT;
      case "LIMIT_MAKER": return Enums.OrderType.LMT;
      case "LIQUIDATION": return Enums.OrderType.MKT;
    }
    System.err.println("unknown order type: " + type);
    return Enums.OrderType.MKT;
  }

  static String formatOrderType(Enums.OrderType type)
  {
    // Only LMT, MKT, STP, STPLMT and TRAIL have exchange names; any other type is logged and gives
    // null.
    if (CommonUtil.isNull(type)) return null;
    switch (type)
    {
      case LMT: return "LIMIT";
      case MKT: return "MARKET";
      case STP: return "STOP_LOSS";
      case STPLMT: return "STOP_LOSS_LIMIT";
      case TRAIL: return "TRAILING_STOP_MARKET";
    }
    System.err.println("unknown order type: " + type);
    return null;
  }

  static Enums.OrderStatus parseOrderStatus(String status)
  {
    // REJECTED is read as BUSTED and both expiry forms as EXPIRED; unknown values are logged and
    // give null.
    if (CommonUtil.isEmpty(status)) return null;
    switch (status)
    {
      case "NEW":
        return Enums.OrderStatus.SUBMITTED;
      case "PARTIALLY_FILLED":
        return Enums.OrderStatus.PARTIALLY_FILLED;
      case "FILLED":
        return Enums.OrderStatus.FILLED;
      case "CANCELED":
        return Enums.OrderStatus.CANCELED;
      case "PENDING_CANCEL":
        return Enums.OrderStatus.PENDING_CANCEL;
      case "REJECTED":
        return Enums.OrderStatus.BUSTED;
      case "EXPIRED":
        return Enums.OrderStatus.EXPIRED;
      case "EXPIRED_IN_MATCH":
        return Enums.OrderStatus.EXPIRED;
    }
    System.err.println("unknown order status: " + status);
    return null;
  }


  static JsonKeyMapWriter findContract(String symbol)
  {
    if (CommonUtil.isEmpty(symbol)) return null;
    // Accepts slashed or lower-case input: "btc/usdt" looks up "BTCUSDT".
    String tmp = CommonUtil.replace(symbol, "/", "");
    tmp = tmp.toUpperCase();
    return (JsonKeyMapWriter)exchangeSymbols.get(tmp);
  }

  JsonKeyMapWriter parseContract(JSONObject json)
  {
    JsonKeyMapWriter k = new JsonKeyMapWriter();
    k.symbol = json.str("symbol");

    if (!CommonUtil.isEmpty(json.str("contractType")))
    {
      try
      {
        // Contract type and status values the enums do not know are ignored, leaving those fields
        // unset.
        k.contractType = BNService$ContractType.valueOf(json.str("contractType"));
      }
      catch (Exception ignored)
      {
      }
    }
    if (!CommonUtil.isEmpty(json.str("status")))
    {
      try
      {
        k.contractStatus = BNService$ContractStatus.valueOf(json.str("status"));
      }
      catch (Exception ignored)
      {
      }
    }
    k.deliveryDate = json.getLong("deliveryDate");
    // avgPriceMins defaults to 1; a LOT_SIZE or MIN_NOTIONAL filter may replace it, and the later
    // one in the list wins.
    k.avgPriceMins = 1;

    List<JSONObject> list = (List<JSONObject>)json.getObjList("filters");
    for (JSONObject o : list)
    {
      switch (o.str("filterType"))
      {
        case "PRICE_FILTER":
          // Every price filter is appended; toInstrument uses only the first one's tick size.
          k.priceFilters
                  .add(new ChartSettings(o.getFloat("maxPrice"), o.getFloat("minPrice"), o.getDouble("tickSize")));
          break;
        case "LOT_SIZE":
          k.lotSize = new LotSize(o.getFloat("maxQty"), o.getFloat("minQty"), o.getFloat("stepSize"));
          if (o.has("avgPriceMins"))
            k.avgPriceMins = o.getInt("avgPriceMins");
          break;
        case "MIN_NOTIONAL":
          if (o.has("avgPriceMins"))
            k.avgPriceMins = o.getInt("avgPriceMins");
          break;
      }

    }
    // Order types are mapped and de-duplicated; unknown names arrive as MKT through
    // parseOrderType.
    String[] types = json.getStringArray("orderTypes");
    for (String otype : types)
    {
      Enums.OrderType type = parseOrderType(otype);
      if (!k.orderTypes.contains(type))
        k.orderTypes.add(type);
    }
    return k;
  }
}
