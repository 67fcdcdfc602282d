/*
 * Connects the trading platform to a futures exchange through its signed REST API and its
 * WebSocket feeds. login stores the key and secret, opens the socket, answers a challenge with an
 * HMAC signature, then loads contract data and subscribes to private feeds, while loadInstruments
 * tears the connection down again. Account, position, fill and order loads are signed GET requests
 * parsed into platform beans, and order placement, edits and cancels are signed form POSTs. Every
 * HTTP call is wrapped in a Task and run through the base class's throttle, and signed calls also
 * serialize on lockKey so nonces are generated in order. Market-data subscriptions go out as JSON
 * socket messages, and their tickers are recorded in the shared tickersBySymbol map.
 */
package app.feed;

import com.melsanex.common.Util;
import com.melsanex.common.CommonErrors;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.PlatformErrors;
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
import com.melsanex.platform.service.AccountService;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.WebSocketFeed;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.services.Task;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import bars.Bar;
import lombok.SneakyThrows;
import registry.ComponentRegistry;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

/**
 * Credentials, socket and loading flags belong to each instance, but contractsBySymbol and
 * tickersBySymbol are static and so are shared by every instance of this service.
 */
public class KrakenFuturesService extends ServiceBase
{
  /**
   * Declared but not read by any method here; the HTTP helpers pass their own 60000 timeout and
   * the login waits pass 5000L.
   */
  static final int timeoutMillis = 5000;

  static final String DEMO_REST_URL = "https://demo-futures.kraken.com";
  static final String LIVE_REST_URL = "https://futures.kraken.com";
  static final String DEMO_WS_URL = "wss://demo-futures.kraken.com/ws/v1";
  static final String LIVE_WS_URL = "wss://futures.kraken.com/ws/v1";

  /**
   * Set in login from the request's environment (case-insensitive "DEMO") and read by baseUrl and
   * the socket URL choice, so it must be set before any request is built.
   */
  private boolean demo = false;
  /**
   * Sent as original_challenge and signed by signChallenge; login reads it after the first wait,
   * so it must be filled by then for the subscription to carry a valid signature.
   */
  String challenge = "";
  /**
   * Checked after each login wait, and a non-blank value aborts the login with
   * E_CONNECTION_FAILED.
   */
  String lastError = "";
  /**
   * Generated once per instance and passed as the key for both runSynchronizedTimeout waits in
   * login.
   */
  String requestId = Util.newId();
  /**
   * Incremented for each signed request and appended to the millisecond time in nextNonce, so two
   * requests in the same millisecond still get different nonces.
   */
  private int nonceCounter = 0;

  public KrakenFuturesService()
  {
    super(new KrakenFuturesSettings());
  }

  /**
   * When the service is still active, a connect event triggers a scheduled reconnect rather than
   * being treated as a finished connection.
   */
  @Override
  protected void onConnected()
  {
    if (isActive())
    {
      Util.log.info("KFService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  private String baseUrl()
  {
    return demo ? DEMO_REST_URL : LIVE_REST_URL;
  }

  /**
   * These three overrides feed the base class's throttling of runThrottled, and their values are
   * fixed rather than depending on the account or environment.
   */
  @Override
  protected boolean shouldThrottle()
  {
    return true;
  }

  @Override
  protected int getThrottleLimit()
  {
    return 60000;
  }

  @Override
  protected int getThrottleWindow()
  {
    return 400;
  }

  @Override
  public boolean login(LoginRequest request, boolean silent) throws MWException
  {
    try
    {
      apiKey = request.getApiKey();
      apiSecret = request.getApiSecret();
      demo = Util.equalsIgnoreCase(request.getEnvironment(), "DEMO");
      connected3 = false;

      if (webSocket != null)
        webSocket.disconnect(1000, "ok");

      try
      {
        // The socket listener is bound to userConsumer, so the consumer is started right after
        // connecting and before any message that expects a reply is sent.
        webSocket = connectWebSocket(demo ? DEMO_WS_URL : LIVE_WS_URL, userConsumer);
        userConsumer.start();

        // Request the challenge
        runSynchronizedTimeout(requestId, 5000L, () ->
        {
          sendMessage(Map.of("event", "challenge", "api_key", apiKey));
        });

        if (!Util.isBlank(lastError))
          throw new MWException(PlatformErrors.E_CONNECTION_FAILED, lastError);

        // Send the subscribe message for the user notifications feed
        runSynchronizedTimeout(requestId, 5000L, () ->
        {
          // This subscription proves ownership of the key by sending the challenge together with
          // its HMAC-SHA512 signature from signChallenge, so it must follow the challenge wait.
          sendMessage(Map.of(
              "event", "subscribe",
              "feed", "notifications_auth",
              "api_key", apiKey,
              "original_challenge", challenge,
              "signed_challenge", signChallenge()));
        });

        if (!Util.isBlank(lastError))
          throw new MWException(PlatformErrors.E_CONNECTION_FAILED, lastError);
      }
      catch (MWException e)
      {
        // MWException is rethrown unchanged to keep its error id; any other failure, such as a
        // socket error, is turned into E_CONNECTION_FAILED with the original message.
        throw e;
      }
      catch (Exception e)
      {
        e.printStackTrace();
        throw new MWException(PlatformErrors.E_CONNECTION_FAILED, e.getMessage());
      }
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      throw new MWException(PlatformErrors.E_CONNECTION_FAILED, e.getMessage());
    }

    // A silent login only re-establishes the authenticated socket; it skips contract loading,
    // thread start, feed subscriptions, the ping job and attach.
    if (silent)
      return true;

    loadInstruments2();

    // Threads, subscription notices and the private feeds are started only when getEnabled() is
    // false, which keeps a repeat login from starting them twice.
    if (!getEnabled())
    {
      startThreads();
      notifySubscriptions();
      bookUpdateLoop();
    }

    connected3 = true;
    // The first ping runs 5000 ms after login, and loadInstruments cancels this handle.
    pingFuture = TaskScheduler.schedule(pingJob, 5000L);
    attach();
    return true;
  }

  /**
   * Subscribes to five authenticated feeds (open orders, positions, account log, fills, balances),
   * each carrying the same challenge and signature. Nothing is sent if the socket is missing or
   * closed.
   */
  private void bookUpdateLoop()
  {
    if (webSocket == null || !webSocket.isOpen()) return;
    sendMessage(Map.of("event", "subscribe", "feed", "open_orders_verbose", "api_key", apiKey, "original_challenge", challenge, "signed_challenge", signChallenge()));
    sendMessage(Map.of("event", "subscribe", "feed", "open_positions", "api_key", apiKey, "original_challenge", challenge, "signed_challenge", signChallenge()));
    sendMessage(Map.of("event", "subscribe", "feed", "account_log", "api_key", apiKey, "original_challenge", challenge, "signed_challenge", signChallenge()));
    sendMessage(Map.of("event", "subscribe", "feed", "fills", "api_key", apiKey, "original_challenge", challenge, "signed_challenge", signChallenge()));
    sendMessage(Map.of("event", "subscribe", "feed", "balances", "api_key", apiKey, "original_challenge", challenge, "signed_challenge", signChallenge()));
  }

  /**
   * Despite its name, this disconnects: the finally block clears the socket, the threads, the
   * consumer and the ping job even when disconnect throws, and it resets stopping.
   */
  @Override
  public void loadInstruments()
  {
    try
    {
      if (webSocket != null)
        webSocket.disconnect(1000, "ok");
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    finally
    {
      webSocket = null;
      connected3 = false;
      stopThreads();
      userConsumer.stop();
      if (pingFuture != null)
      {
        pingFuture.cancel(true);
        pingFuture = null;
      }
      stopping = false;
    }
    connected3 = false;
  }

  @Override
  protected List<MWInstrument> searchInstruments(String prefix, String searchString, Enums.InstrumentType type, String currency, String exchange, boolean useExternalService)
  {
    List<MWInstrument> list = new ArrayList<>();
    if (prefix == null) prefix = "";
    prefix = prefix.toUpperCase();
    for (MWInstrument instr : MWInstrument.getAll())
    {
      if (instr.getSourceType() != getServiceType()) continue;
      try
      {
        String symbol = instr.getSymbol(getServiceType()).toUpperCase();
        String norm = SymbolUtil.normalizeSymbol(symbol);
        // The prefix may match either the raw symbol or its normalized form, so both spellings
        // find the instrument.
        if (!Util.isBlank(prefix) && !symbol.startsWith(prefix) && !norm.startsWith(prefix)) continue;
        if (!Util.isBlank(exchange) && !Util.equal(exchange, instr.getExchange())) continue;
        if (type != null && type != instr.getType()) continue;
        if (instr.isExpired()) continue;
        if (!Util.isBlank(searchString) && !Util.containsIgnoreCase(instr.getTitle(), searchString) && !Util.containsIgnoreCase(instr.getDescription(), searchString))
          continue;
        list.add(instr);
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    MWInstrument instr = MWInstrument.get(prefix, getServiceType());
    if (instr != null && !list.contains(instr))
      list.add(instr);

    // Normalized symbols already in the list are collected so that a contract already present as a
    // registered instrument is not added a second time.
    Set<String> existing = new HashSet<>();
    for (MWInstrument instr1 : list)
      existing.add(SymbolUtil.normalizeSymbol(instr1.getSymbol().toUpperCase()));
    prefix = SymbolUtil.normalizeSymbol(prefix);
    for (ContractInfo info : contractsBySymbol.values())
    {
      String symbol = info.symbol.toUpperCase();
      if (!existing.contains(symbol) && symbol.startsWith(prefix))
        list.add(toMWInstrument(info));
    }

    return list;
  }

  /**
   * Resolves a symbol from REST or socket data: it normalizes the upper-cased symbol, looks it up
   * by the key "SYMBOL.<service name>", and otherwise builds and registers an instrument from the
   * loaded contract data. It returns null when the contract is unknown, and callers then log and
   * skip the record.
   */
  final MWInstrument findInstrument(String symbol)
  {
    symbol = SymbolUtil.normalizeSymbol(symbol.toUpperCase());
    MWInstrument instr = MWInstrument.byKey(symbol + "." + getServiceType().getName());
    if (instr != null)
      return instr;

    ContractInfo info = contractsBySymbol.get(symbol);
    if (info == null) return null;

    instr = toMWInstrument(info);
    if (instr != null)
      MWInstrument.createAndRegister(instr);
    return instr;
  }

  /**
   * Builds an instrument on exchange "KFUTR" with the contract's tick size. When a minimum
   * quantity is known, the order preset's default quantity and increment are both set to it, so
   * sizes step in multiples of the minimum.
   */
  private MWInstrument toMWInstrument(ContractInfo info)
  {
    String symbol = info.symbol.toUpperCase();
    MWInstrument instr = new MWInstrument(symbol, info.title, "KFUTR", "", getConnectionId());
    instr.setMinTick(info.tickSize);
    if (info.minQuantity != 0)
    {
      OrderPreset preset = ComponentRegistry.findPreset(instr);
      if (preset == null)
      {
        preset = new OrderPreset(instr);
        ComponentRegistry.savePreset(preset);
      }
      preset.setQuantity(info.minQuantity);
      preset.setQuantityInc(info.minQuantity);
    }
    return instr;
  }

  /**
   * Loads contract data in two passes: first the spot asset pairs, keyed by their wsname with "/"
   * removed, then the futures instrument list. A pair named "AAA/BBB" is stored as "AAABBB" so
   * that it can be matched against a futures symbol with its first three characters removed.
   */
  private void loadInstruments2()
  {
    HashMap<String, JSONObject> obmap = new HashMap<>();
    // This absolute URL is used as given, because httpGet prepends baseUrl only to paths that do
    // not start with "http". A failed or unparsable spot response only leaves obmap empty, and
    // minimum quantities then stay as parsed from the contract.
    HttpResponse resp = getPublic("https://api.kraken.com/0/public/AssetPairs");
    if (resp.isOk())
    {
      try
      {
        JSONObject obj = new JSONObject(resp.getBody());
        JSONObject data = obj.obj("result");
        if (data != null)
        {
          for (String key : data.keySet())
          {
            JSONObject json2 = data.obj(key);
            if (json2.has("wsname"))
              obmap.put(Util.replace(json2.str("wsname"), "/", ""), json2);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
    resp = getPublic("/derivatives/api/v3/instruments");
    // Without the futures list there is nothing to store, so an HTTP failure returns with
    // contractsBySymbol unchanged.
    if (!resp.isOk()) return;
    try
    {
      JSONObject obj = new JSONObject(resp.getBody());
      checkResponse(obj, resp.getUrl());
      JSONObject json = obj;
      List<JSONObject> list = json.getObjList("instruments");
      for (JSONObject contractJson : list)
      {
        ContractInfo info = new ContractInfo(contractJson);
        
        MWInstrument instr = MWInstrument.get(info.symbol, getServiceType());
        if (instr != null && instr.getMinTick() != info.tickSize)
        {
          instr.setMinTick(info.tickSize);
          MWInstrument.update(instr);
        }
        // substring(3) removes a three-character prefix, so "PF_AAABBB" looks up "AAABBB". Only
        // symbols starting with "PF_" take the spot pair's ordermin as their minimum quantity.
        JSONObject spotPair = obmap.get(info.symbol.substring(3).toUpperCase());
        if (spotPair != null)
        {
          if (spotPair.has("ordermin"))
          {
            if (info.symbol.startsWith("PF_"))
              info.minQuantity = spotPair.getFloat("ordermin");
          }
        }
        // A registered instrument that has no preset gets one with the contract minimum as
        // quantity and increment and fixed limit, stop and trail offsets of 50, 10 and 10.
        if (instr != null && !instr.hasOrderPreset())
        {
          OrderPreset preset = new OrderPreset(instr);
          preset.setQuantity(info.minQuantity);
          preset.setQuantityInc(info.minQuantity);
          preset.setLimitOffset(50);
          preset.setStopOffset(10);
          preset.setTrailOffset(10);
          ComponentRegistry.savePreset(preset);
          ComponentRegistry.updatePreset(preset);
        }

        contractsBySymbol.put(info.symbol, info);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Override
  public void reloadSession() throws MWException
  {
    prepareSession();
    // Without a key there is nothing to sign, so the session stays prepared but empty.
    if (Util.isBlank(apiKey)) return;

    HttpResponse resp = httpGetSigned("/derivatives/api/v3/accounts", null);
    if (!resp.isOk())
      throw new MWException(PlatformErrors.E_LOAD_ACCOUNTS, resp.getStatusCode(), resp.getBody());
    try
    {
      JSONObject obj = new JSONObject(resp.getBody());
      checkResponse(obj, resp.getUrl());
      JSONObject json = obj;

      String id = getAccountId();
      Account acct = new Account(id);
      acct.setAccountName("Kraken Futures");
      acct.setUseAccountName(true);
      addAccount(acct);

      JSONObject accounts = json.obj("accounts");
      for (String key : accounts.keySet())
      {
        JSONObject acct2 = accounts.obj(key);
        if (Util.equal(key, "cash"))
        {
          JSONObject bals = acct2.obj("balances");
          List<Balance> balances = new ArrayList<>();
          for (String key2 : bals.keySet())
          {
            Balance bal = BalanceDirectory.get(id, key2.toUpperCase());
            if (bal == null) bal = new Balance(id, key2.toUpperCase());
            bal.setAvailable(bals.getDouble(key2));
            balances.add(bal);
          }
          BalanceDirectory.update(balances, id);
        }
      }

    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_LOAD_ACCOUNTS, e.getMessage());
    }
  }

  @Override
  public void startFeed() throws MWException
  {
    if (positionsLoading || Util.isBlank(apiKey)) return;
    try
    {
      positionsLoading = true;

      HttpResponse resp = httpGetSigned("/derivatives/api/v3/openpositions", null);
      if (!resp.isOk())
        throw new MWException(PlatformErrors.E_LOAD_POSITIONS, resp.getStatusCode(), resp.getBody());
      List<Position> list = new ArrayList<>();

      JSONObject obj = new JSONObject(resp.getBody());
      checkResponse(obj, resp.getUrl());
      List<JSONObject> positions = obj.getObjList("openPositions");
      for (JSONObject pos : positions)
      {
        float price = pos.getFloat("price");
        // Entries with a zero price are skipped.
        if (price == 0) continue;
        String symbol = pos.str("symbol");
        MWInstrument instr = findInstrument(symbol);
        if (instr == null)
        {
          Util.log.warning("KFService::updatePositions() instrument not found: " + symbol);
          continue;
        }
        float qty = Math.abs(pos.getFloat("size"));
        // Size is taken as an absolute value and negated for shorts, so a SHORT of size 2 becomes
        // -2. The position id is "<accountId>:<symbol>".
        if (pos.ini("side", "SHORT")) qty *= -1;

        Position p = new Position(getAccountId() + ":" + symbol, getAccountId(), "", LiveTicker.get(instr), qty != 0, getConnectionId());
        p.setAvgPrice(price);
        p.setQuantity(qty);
        p.updateUnrealizedPnL();
        if (pos.has("fillTime"))
          p.setOpenTime(parseTimestamp(pos.str("fillTime")));
        list.add(p);
      }

      Positions.updatePositions(list, getSessions());
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      Util.log.warning("KFService::loadPositions() error: " + e.getMessage());
    }
    finally
    {
      positionsLoading = false;
    }
  }

  @Override
  public void onRefresh() throws MWException
  {
    if (fillsLoading || Util.isBlank(apiKey)) return;
    try
    {
      fillsLoading = true;

      HttpResponse resp = httpGetSigned("/derivatives/api/v3/fills", null);
      if (!resp.isOk())
        throw new MWException(PlatformErrors.E_LOAD_TRADES, resp.getStatusCode(), resp.getBody());

      List<Execution> list = new ArrayList<>();

      JSONObject obj = new JSONObject(resp.getBody());

      String accountId = getAccountId();
      checkResponse(obj, resp.getUrl());
      List<JSONObject> fills = obj.getObjList("fills");
      for (JSONObject fill : fills)
      {
        String symbol = fill.str("symbol");
        MWInstrument instr = findInstrument(symbol);
        if (instr == null)
        {
          Util.log.warning("KFService::loadTradeHistory() instrument not found: " + symbol);
          continue;
        }
        Execution execution = new Execution(LiveTicker.get(instr), fill.str("fill_id"), "", accountId, "", "", fill.str("order_id"), parseTimestamp(fill.str("fillTime")), "", fill.ini("side", "BUY") ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, fill.getFloat("size"), fill.getFloat("price"), true, 0, 0, 0);
        list.add(execution);
      }
      Executions.register(list);
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      Util.log.warning("KFService::loadTradeHistory() error: " + e.getMessage());
    }
    finally
    {
      fillsLoading = false;
    }
  }

  @Override
  public void stopFeed() throws MWException
  {
    if (ordersLoading || Util.isBlank(apiKey)) return;
    try
    {
      ordersLoading = true;
      OrderDirectory.clearOrders(this);
      HttpResponse resp = httpGetSigned("/derivatives/api/v3/openorders", null);
      if (!resp.isOk())
        throw new MWException(PlatformErrors.E_LOAD_ORDERS, resp.getStatusCode(), resp.getBody());

      JSONObject obj = new JSONObject(resp.getBody());

      String accountId = getAccountId();
      checkResponse(obj, resp.getUrl());
      List<JSONObject> orders = obj.getObjList("openOrders");
      for (JSONObject pos : orders)
      {
        String symbol = pos.str("symbol");
        MWInstrument instr = findInstrument(symbol);
        if (instr == null)
        {
          Util.log.warning("KFService::loadOrders() instrument not found: " + symbol);
          continue;
        }
        MWOrder order = new MWOrder(accountId, LiveTicker.get(instr), parseOrderAction(pos.str("side")), parseOrderType(pos.str("orderType")), parseOrderStatus(pos.str("status")));
        order.setOrderId(pos.str("order_id"));
        // Total quantity is unfilled plus filled, so 3 unfilled and 2 filled gives an order of 5
        // with 2 filled. Orders not marked reduceOnly are treated as entry orders.
        order.setQuantity(pos.getFloat("unfilledSize") + pos.getFloat("filledSize"));
        order.setFilled(pos.getFloat("filledSize"));
        order.setLastModified(parseTimestamp(pos.str("lastUpdateTime")));
        order.setCreated(parseTimestamp(pos.str("receivedTime")));
        order.setLimitPrice(pos.getFloat("limitPrice"));
        order.setAuxPrice(pos.getFloat("stopPrice"));
        order.setEntryOrder(!pos.is("reduceOnly"));
        OrderDirectory.createOrder(order);
      }
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      Util.log.warning("KFService::loadTradeHistory() error: " + e.getMessage());
    }
    finally
    {
      ordersLoading = false;
    }
  }

  /**
   * Batch placement is not offered: with a key set it always throws E_KRAKEN_OCO_INVALID, and
   * without a key it returns silently. SneakyThrows lets the checked exception pass the signature.
   */
  @Override
  @SneakyThrows
  public void placeOrders(List orders2)
  {
    if (Util.isBlank(apiKey)) return;
    throw new MWException(PlatformErrors.E_KRAKEN_OCO_INVALID);
  }

  @Override
  public void placeOrder2(MWOrder order) throws MWException
  {
    try
    {
      // A client id is assigned when missing and sent as cliOrdId, which lets later updates be
      // matched to this order.
      if (Util.isBlank(order.getClientId()))
        order.setClientId(Util.newId());

      Map<String, String> params = new LinkedHashMap<>();

      params.put("orderType", formatOrderType(order.getType()));
      params.put("side", formatOrderAction(order.getAction()));
      params.put("size", order.format("adjustedQuantity"));
      params.put("symbol", order.getInstrument().getSymbol().toLowerCase());
      params.put("cliOrdId", order.getClientId());
      if (order.isLimit())
        params.put("limitPrice", order.format("adjustedLimitPrice"));

      if (order.isStop())
      {
        params.put("stopPrice", order.format("adjustedAuxPrice"));
        // Stop and trailing orders trigger on the mark price, and trailing distance is given in
        // quote currency using the adjusted aux price.
        params.put("triggerSignal", "mark");
      }

      if (order.isTrail())
      {
        params.put("trailingStopDeviationUnit", "QUOTE_CURRENCY");
        params.put("trailingStopMaxDeviation", order.format("adjustedAuxPrice"));
        params.put("triggerSignal", "mark");
      }

      HttpResponse resp = httpPostSigned("/derivatives/api/v3/sendorder", params);
      if (!resp.isOk())
        throw new MWException(PlatformErrors.E_PLACE_ORDER, resp.getStatusCode(), resp.getBody());
      // Check the JSON for errors
      JSONObject obj = new JSONObject(resp.getBody());
      checkResponse(obj, resp.getUrl());
      JSONObject json = obj.obj("sendStatus");
      // An HTTP 200 is not enough: the sendStatus status must be placed, edited, partiallyFilled
      // or filled, and any other value becomes E_PLACE_ORDER.
      if (!json.in("status", "placed", "edited", "partiallyFilled", "filled"))
        throw new MWException(PlatformErrors.E_PLACE_ORDER, json.str("status"), json.str("status"));
    }
    catch (MWException e)
    {
      order.setRejected(true);
      order.setRejectCode("REJECTED");
      order.setRejectReason(e.getMessage());
      e.printStackTrace();
      if (order.isNew())
        throw e;
      OrderDirectory.orderRejected(order.getOrderId());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_PLACE_ORDER, e.getMessage());
    }
  }

  @Override
  public void modifyOrder2(MWOrder order) throws MWException
  {
    try
    {
      if (Util.isBlank(order.getClientId()))
        order.setClientId(Util.newId());

      Map<String, String> params = new LinkedHashMap<>();
      params.put("orderId", order.getOrderId());
      params.put("size", order.format("adjustedQuantity"));
      params.put("symbol", order.getInstrument().getSymbol().toLowerCase());
      if (order.isLimit())
        params.put("limitPrice", order.format("adjustedLimitPrice"));
      if (order.isStop())
        params.put("stopPrice", order.format("adjustedAuxPrice"));
      if (order.isTrail())
      {
        params.put("trailingStopDeviationUnit", "QUOTE_CURRENCY");
        params.put("trailingStopMaxDeviation", order.format("adjustedAuxPrice"));
      }

      HttpResponse resp = httpPostSigned("/derivatives/api/v3/editorder", params);
      if (!resp.isOk())
        throw new MWException(PlatformErrors.E_PLACE_ORDER, resp.getStatusCode(), resp.getBody());
      // Check the JSON for errors
      JSONObject obj = new JSONObject(resp.getBody());
      checkResponse(obj, resp.getUrl());
    }
    catch (MWException e)
    {
      order.setRejected(true);
      order.setRejectCode("REJECTED");
      order.setRejectReason(e.getMessage());
      e.printStackTrace();
      if (order.isNew())
        throw e;
      OrderDirectory.orderRejected(order.getOrderId());
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_PLACE_ORDER, e.getMessage());
    }
  }

  @Override
  @SneakyThrows
  public void cancelOrder2(MWOrder order)
  {
    try
    {
      HttpResponse resp = httpPostSigned("/derivatives/api/v3/cancelorder", Map.of("order_id", order.getOrderId()));
      if (!resp.isOk())
        throw new MWException(PlatformErrors.E_LOAD_ORDERS, resp.getStatusCode(), resp.getBody());
      // Check the JSON for errors
      JSONObject obj = new JSONObject(resp.getBody());
      checkResponse(obj, resp.getUrl());
    }
    catch (MWException e)
    {
      throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_CANCEL_ORDER, e.getMessage());
    }
  }

  @Override
  public BarResult getHistoricalBars(SeriesRequest req, long startTime, long endTime)
  {
    if (req.isIncludeExtended())
      return new BarResult();

    MWInstrument instr = req.getInstrument();
    int interval = req.getEffectiveInterval();
    long minimum = Util.normalizeTime(startTime) / 1000L;
    String symbol = instr.getSymbol();
    String url = "/api/charts/v1/trade/" + symbol + "/" + (interval == 1440 ? "1d" : (interval + "m"));
    Map<String, String> params = new LinkedHashMap<>();
    params.put("from", minimum + "");
    if (endTime <= getTimeout())
      params.put("to", (endTime / 1000L) + "");
    BarSize size = BarSize.getBarSize(com.melsanex.platform.sdk.common.Enums.BarSizeType.LINEAR, interval);
    // The TreeSet drops duplicate bars returned by overlapping pages, and set.first() supplies the
    // start time used to request the next older page.
    TreeSet<Bar> set = new TreeSet<>();
    boolean more = true;
    int count = 0;
    try
    {
      // Page backwards through the candles, at most 10 requests
      while (more && count < 10)
      {
        count++;
        HttpResponse resp = httpGet(url, params);
        if (!resp.isOk())
          break;
        int size1 = set.size();
        JSONObject json = new JSONObject(resp.getBody());
        List<JSONObject> list = json.getObjList("candles");
        for (JSONObject json2 : list)
        {
          Bar bar = createBar(instr, false, size, json2.getLong("time"), json2.getFloat("open"), json2.getFloat("high"), json2.getFloat("low"), json2.getFloat("close"), json2.getFloat("volume"));
          if (bar != null)
            set.add(bar);
        }
        // Paging stops on an HTTP failure, an empty set, more_candles false, reaching the start
        // time, a page that adds no new bars, or after ten requests. For example, when the
        // earliest bar so far starts at second 5000 and from is 3000, the next request uses
        // to=5000.
        if (set.isEmpty())
          break;
        more = json.is("more_candles", false);
        long time = set.first().getStartTime();
        if (time / 1000L <= minimum || set.size() <= size1)
          break;
        params.put("to", (time / 1000L) + "");
      }
      return new BarResult(new ArrayList<>(set));
    }
    catch (Exception e)
    {
      String err = "";
      if (e instanceof MWException mwe)
        err = mwe.getErrorId();
      return new BarResult(new ArrayList<>(set), err, e.getMessage());
    }
  }

  private String toProductId(Ticker t)
  {
    return instrumentToProductId(t.getInstrument());
  }

  /**
   * Product ids are the service symbol with "/" removed and upper-cased, so "AAA/BBB" becomes
   * "AAABBB".
   */
  private String instrumentToProductId(MWInstrument instr)
  {
    return Util.replace(instr.getSymbol(getServiceType()), "/", "").toUpperCase();
  }

  /**
   * A missing socket or map makes this a no-op, so messages sent before login or after teardown
   * are dropped silently.
   */
  private void sendMessage(Map map)
  {
    if (webSocket == null || map == null) return;
    webSocket.sendText(JsonSerializable.setProperties(map), true);
  }

  @Override
  protected void dispatchChanges(List<LiveTicker> subs, List<LiveTicker> unsubs, List<LiveTicker> books, List<LiveTicker> unbooks, List<LiveTicker> quotes, List<LiveTicker> unquotes)
  {
    if (webSocket == null || !webSocket.isOpen())
    {
      Util.log.warning("KFService::subscribe() connection lost!");
      return;
    }
    List<String> subList = new ArrayList<>();
    List<String> bookList = new ArrayList<>();
    List<String> unsubList = new ArrayList<>();
    List<String> unbookList = new ArrayList<>();
    for (LiveTicker t : subs)
    {
      String symbol = toProductId(t).toUpperCase();
      subList.add(symbol);
      tickersBySymbol.put(symbol, t);
    }
    for (LiveTicker t : unsubs)
      unsubList.add(toProductId(t).toUpperCase());
    for (LiveTicker t : books)
    {
      String symbol = toProductId(t).toUpperCase();
      bookList.add(symbol);
      // Initialize the price book
      setPriceBook(t, new PriceBook(t));
      tickersBySymbol.put(symbol, t);
    }
    for (LiveTicker t : unbooks)
      unbookList.add(toProductId(t).toUpperCase());

    if (!Util.isEmpty(subList))
    {
      // Each quote subscription needs both the ticker and the trade feed, and unsubscribing
      // likewise removes both.
      sendMessage(Map.of("event", "subscribe", "feed", "ticker", "product_ids", subList));
      sendMessage(Map.of("event", "subscribe", "feed", "trade", "product_ids", subList));
    }

    if (!Util.isEmpty(bookList))
      sendMessage(Map.of("event", "subscribe", "feed", "book", "product_ids", bookList));

    if (!Util.isEmpty(unsubList))
    {
      sendMessage(Map.of("event", "unsubscribe", "feed", "ticker", "product_ids", unsubList));
      sendMessage(Map.of("event", "unsubscribe", "feed", "trade", "product_ids", unsubList));
    }

    if (!Util.isEmpty(unbookList))
      sendMessage(Map.of("event", "unsubscribe", "feed", "book", "product_ids", unbookList));
  }

  /**
   * The listener gets this service and the given feed, which is how socket messages reach
   * userConsumer.
   */
  private WebSocket connectWebSocket(String url, WebSocketFeed feed) throws MWException
  {
    try
    {
      return new WebSocketFactory().createSocket(url).addListener(new KFSocketListener(this, feed)).connect();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_CONNECTION_FAILED, e.getMessage());
    }
  }

  // ************* HTTP Client Methods

  private HttpResponse getPublic(String url)
  {
    return httpGet(url, null);
  }

  /**
   * Relative paths get a leading slash and are resolved against baseUrl when the task runs, so a
   * demo flag set before the call is honored. On shutdown the task returns without setting the
   * holder.
   */
  private HttpResponse httpGet(String url, Map<String, String> params)
  {
    ResponseHolder holder = new ResponseHolder();
    if (!url.startsWith("/") && !url.startsWith("http"))
      url = "/" + url;
    final String _url = url;
    Task task = () ->
    {
      String _url2 = _url;
      if (!_url2.startsWith("http"))
        _url2 = baseUrl() + _url2;
      if (AccountService.isShutdown())
        return;
      holder.set(HttpClient2.get(_url2, null, params, 60000));
    };
    dispatch(url, task);
    return (HttpResponse) holder.get();
  }

  /**
   * Sends a GET with auth headers built inside the lock, so the nonce is created and sent in the
   * same order as the requests. Other errors become E_HTTP_POST with the URL logged.
   */
  private HttpResponse httpGetSigned(String path, Map<String, String> params)
  {
    ResponseHolder holder = new ResponseHolder();
    Task task = () ->
    {
      try
      {
        // Signed requests are sent one at a time
        synchronized (lockKey)
        {
          if (AccountService.isShutdown())
            return;
          holder.set(HttpClient2.get(baseUrl() + path, buildAuthHeaders(path, params), params, 60000));
        }
      }
      catch (MWException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        Util.log.info("KFService::post() Error: " + e.getMessage() + " url: " + baseUrl() + path);
        throw new MWException(e, CommonErrors.E_HTTP_POST, e.getMessage());
      }
    };
    dispatch(path, task);
    return (HttpResponse) holder.get();
  }

  /**
   * Signs the form-encoded parameters: the headers carry the key, a fresh nonce and the Authent
   * signature computed over the same encoded string that is sent.
   */
  private Map buildAuthHeaders(String path, Map<String, String> params)
  {
    if (!path.startsWith("/"))
      path = "/" + path;
    String nonce = nextNonce();
    String encoded = HttpClient2.encodeForm(params);
    Map headers = new LinkedHashMap<>();
    headers.put("APIKey", apiKey);
    headers.put("Nonce", nonce);
    headers.put("Authent", signRequest(path, nonce, encoded));
    return headers;
  }

  /**
   * Same locking and error handling as httpGetSigned, but the encoded parameters are also the form
   * body, which keeps the signed and the sent content identical.
   */
  private HttpResponse httpPostSigned(String path, Map<String, String> params)
  {
    ResponseHolder holder = new ResponseHolder();
    Task task = () ->
    {
      try
      {
        // Signed requests are sent one at a time
        synchronized (lockKey)
        {
          if (AccountService.isShutdown())
            return;
          holder.set(HttpClient2.post(baseUrl() + path, buildAuthHeaders(path, params), HttpClient2.encodeForm(params), "application/x-www-form-urlencoded", 60000));
        }
      }
      catch (MWException e)
      {
        throw e;
      }
      catch (Exception e)
      {
        Util.log.info("KFService::post() Error: " + e.getMessage() + " url: " + baseUrl() + path);
        throw new MWException(e, CommonErrors.E_HTTP_POST, e.getMessage());
      }
    };
    dispatch(path, task);
    return (HttpResponse) holder.get();
  }

  /**
   * Every request, signed or public, goes through the base class's throttle; the url argument is
   * not used for routing.
   */
  private void dispatch(String url, Task task)
  {
    runThrottled(task);
  }

  /**
   * Acts only when result equals "error": a non-blank error string is reported first, otherwise
   * the joined errors list. A result of "error" with neither field returns without throwing.
   */
  private void checkResponse(JSONObject obj, String url) throws MWException // Check the JSON for errors
  {
    if (!obj.in("result", "error"))
      return;
    else if (!Util.isBlank(obj.str("error")))
      throw new MWException(CommonErrors.E_SEND_REQUEST, url, obj.str("error"));
    else if (obj.has("errors"))
      throw new MWException(CommonErrors.E_SEND_REQUEST, url, Util.join(obj.getStringList("errors"), ","));
  }

  /**
   * The account id is the API key itself, so balances, positions, fills and orders are all keyed
   * by it.
   */
  final String getAccountId()
  {
    return apiKey;
  }

  // ************* WebSockets

  private WebSocketFeed userConsumer = new KFUserConsumer(this, "Kraken Futures User Consumer");
  private String apiKey;
  private String apiSecret;
  WebSocket webSocket;

  /**
   * Merges a socket order record into an existing order, or creates a SUBMITTED one, where
   * direction 1 means BUY and anything else SELL. Any filled amount above zero sets
   * PARTIALLY_FILLED.
   */
  private MWOrder applyOrderUpdate(MWOrder order, JSONObject json, MWInstrument instrument)
  {
    if (order == null)
      order = new MWOrder(getAccountId(), LiveTicker.get(instrument), json.getInt("direction") == 1 ? Enums.OrderAction.BUY : Enums.OrderAction.SELL, parseOrderType(json.str("type")), Enums.OrderStatus.SUBMITTED);
    order.setClientId(json.str("cli_ord_id"));
    order.setOrderId(json.str("order_id"));

    order.setQuantity(json.getFloat("qty"));
    order.setFilled(json.getFloat("filled"));
    order.setLastModified(json.getLong("last_update_time"));
    order.setCreated(json.getLong("time"));
    order.setEntryOrder(!json.is("reduce_only"));

    order.setLimitPrice(json.getFloat("limit_price"));
    order.setAuxPrice(json.getFloat("stop_price"));
    if (order.getFilled() > 0)
      order.setStatus(Enums.OrderStatus.PARTIALLY_FILLED);
    return order;
  }

  private boolean fillsLoading = false;
  private boolean ordersLoading = false;
  private boolean positionsLoading = false;
  /**
   * A new String with a fresh id gives each instance its own monitor, so signed requests of one
   * account never wait on another's.
   */
  private String lockKey = new String("REQ_SYNC2:" + Util.newId());
  static Map tickersBySymbol = Collections.synchronizedMap(new HashMap<String, LiveTicker>());
  private static Map<String, ContractInfo> contractsBySymbol = Collections.synchronizedMap(new HashMap<>());

  /**
   * The signature is Base64 of HMAC-SHA512, keyed with the Base64-decoded secret, over the SHA-256
   * digest of the challenge. Any failure returns null.
   */
  private String signChallenge()
  {
    try
    {
      String raw = challenge;
      MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
      sha256.update(raw.getBytes());
      Mac sha_512 = Mac.getInstance("HmacSHA512");
      sha_512.init(new SecretKeySpec(Base64.decodeBase64(apiSecret.getBytes()), "HmacSHA512"));
      return new String(Base64.encodeBase64(sha_512.doFinal(sha256.digest())));
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The "/derivatives" prefix is removed because it is 12 characters long, so
   * "/derivatives/api/v3/fills" is signed as "/api/v3/fills". The message is body + nonce + path,
   * hashed with SHA-256, then HMAC-SHA512 with the decoded secret and Base64-encoded. Any failure
   * returns an empty string.
   */
  private String signRequest(String path, String nonce, String encodedPayload)
  {
    try
    {
      if (path.startsWith("/derivatives"))
        path = path.substring(12);
      String message = encodedPayload + nonce + path;

      byte[] hash = MessageDigest.getInstance("SHA-256").digest(message.getBytes(StandardCharsets.UTF_8));

      Mac hmac = Mac.getInstance("HmacSHA512");
      hmac.init(new SecretKeySpec(java.util.Base64.getDecoder().decode(apiSecret), "HmacSHA512"));
      byte[] sig = hmac.doFinal(hash);

      return java.util.Base64.getEncoder().encodeToString(sig);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return "";
  }

  /**
   * Concatenates the current milliseconds with the counter padded to four digits, so time 1000 and
   * counter 7 give "10000007". Counts over 9999 add a fifth digit.
   */
  private String nextNonce()
  {
    nonceCounter++;
    return (new Date().getTime()) + String.format("%04d", nonceCounter);
  }

  /**
   * Blank maps to null; unrecognized values are printed and treated as BUY.
   */
  static Enums.OrderAction parseOrderAction(String action)
  {
    if (Util.isBlank(action)) return null;
    switch (action)
    {
      case "buy":
        return Enums.OrderAction.BUY;
      case "sell":
        return Enums.OrderAction.SELL;
    }
    System.err.println("unknown order action: " + action);
    return Enums.OrderAction.BUY;
  }

  static String formatOrderAction(Enums.OrderAction action)
  {
    if (action == null) return "buy";
    return action.isBuy() ? "buy" : "sell";
  }


  /**
   * Several exchange types collapse to one platform type, such as post and take_profit to LMT and
   * ioc to MKT. Blank or unknown values become MKT.
   */
  static Enums.OrderType parseOrderType(String type)
  {
    if (Util.isBlank(type)) return Enums.OrderType.MKT;
    switch (type)
    {
      case "lmt", "limit", "post", "take_profit":
        return Enums.OrderType.LMT;
      case "mkt", "ioc":
        return Enums.OrderType.MKT;
      case "stp", "stop":
        return Enums.OrderType.STP;
      case "trailing_stop":
        return Enums.OrderType.TRAIL;
    }
    System.err.println("unknown order type: " + type);
    return Enums.OrderType.MKT;
  }

  /**
   * Inverse of parseOrderType for the four platform types; null or any other type gives null,
   * which leaves orderType null in the request.
   */
  static String formatOrderType(Enums.OrderType type)
  {
    if (Util.isNull(type)) return null;
    switch (type)
    {
      case LMT:
        return "lmt";
      case MKT:
        return "mkt";
      case STP:
        return "stp";
      case TRAIL:
        return "trailing_stop";
    }
    System.err.println("unknown order type: " + type);
    return null;
  }

  /**
   * Blank gives null, and unrecognized statuses are printed and mapped to BUSTED.
   */
  static Enums.OrderStatus parseOrderStatus(String status)
  {
    if (Util.isBlank(status)) return null;
    switch (status)
    {
      case "placed", "edited", "untouched", "ENTERED_BOOK":
        return Enums.OrderStatus.SUBMITTED;
      case "marketSuspended", "marketInactive":
        return Enums.OrderStatus.SUSPENDED;
      case "filled", "FULLY_EXECUTED":
        return Enums.OrderStatus.FILLED;
      case "partiallyFilled":
        return Enums.OrderStatus.PARTIALLY_FILLED;
      case "cancelled", "CANCELLED":
        return Enums.OrderStatus.CANCELED;
    }
    System.err.println("unknown order status: " + status);
    return Enums.OrderStatus.BUSTED;
  }

  static long parseTimestamp(String iso)
  {
    // A trailing Z is stripped and missing milliseconds are padded. For example,
    // "2020-01-02T03:04:05Z" becomes "2020-01-02T03:04:05.000", parsed in Util.TIME_ZONE.
    if (iso.endsWith("Z"))
      iso = iso.substring(0, iso.lastIndexOf('Z'));
    if (iso.indexOf('.') < 0)
      iso += ".000";
    try
    {
      // SimpleDateFormat keeps mutable parse state, so the one shared instance is locked for each
      // parse. An unparsable string returns 0.
      synchronized (timestampFormat)
      {
        return timestampFormat.parse(iso).getTime();
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      Util.log.severe("OANDAV20::parseDateTime() bad string: " + iso);
      return 0;
    }
  }

  private static SimpleDateFormat timestampFormat;

  /**
   * The pattern expects a literal T and three fraction digits, which is why parseTimestamp pads
   * missing milliseconds.
   */
  static
  {
    timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
    timestampFormat.setTimeZone(Util.TIME_ZONE);
  }

  /**
   * Set by login and cancelled and cleared by loadInstruments.
   */
  ScheduledFuture pingFuture;
  private Runnable pingJob = new PingTask(this);
}
