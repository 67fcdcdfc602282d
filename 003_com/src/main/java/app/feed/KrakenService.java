/*
 * Connects the platform's service layer to Kraken's REST API and to its public and authenticated
 * WebSocket feeds. login checks the API key, loads the tradable asset pairs into a static map,
 * opens both sockets, loads balances and starts the feed consumers. Later calls use that map to
 * turn exchange pair names into instruments. Every REST call goes through httpGet or httpPost,
 * which run inside the weighted call counter in throttle, and private calls are signed with a
 * strictly increasing nonce held under a lock. Orders are placed, modified and cancelled over
 * REST, while market data subscriptions are sent as JSON messages on the public socket.
 */
package app.feed;

import bars.Bar2;
import com.melsanex.common.CommonErrors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.MWException;
import com.melsanex.common.TaskScheduler;
import com.melsanex.common.util.HttpClient2;
import com.melsanex.common.util.HttpResponse;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ResponseHolder;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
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
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.ConnectionState;
import com.melsanex.platform.service.LoginRequest;
import com.melsanex.platform.service.PriceBook;
import com.melsanex.platform.service.SeriesRequest;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.WebSocketFeed;
import com.melsanex.platform.service.services.BarResult;
import com.melsanex.platform.service.services.ServiceBase;
import com.melsanex.platform.service.services.Task;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketCloseCode;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

import registry.ComponentRegistry;

/**
 * Holds one set of credentials and two sockets per instance, while the asset-pair and live-ticker
 * maps are static and shared by every instance.
 */
public class KrakenService extends ServiceBase {
  static final String BASE_URL = "https://api.kraken.com";

  /**
   * A blank key stops the private loads: login skips its check, and reloadSession, onRefresh,
   * stopFeed, startFeed, placeOrders and connectPrivate return early.
   */
  private String apiKey;
  private String apiSecret;
  /**
   * Set by connectPublic and nulled by loadInstruments; dispatchChanges checks that it is open
   * before sending.
   */
  WebSocket publicSocket;
  private WebSocket authSocket;
  /**
   * Re-entry guards: each load method returns at once while its flag is set and clears the flag in
   * finally, so a failed load does not block the next one.
   */
  private boolean tradesLoading = false; 
  private boolean ordersLoading = false;
  private boolean positionsLoading = false;
  /**
   * Holds orders while a REST placement or modify is running. Explicit synchronized blocks around
   * it keep check-then-add atomic.
   */
  private List<MWOrder> pendingOrders = Collections.synchronizedList(new ArrayList<>());
  
  /**
   * new String with a unique suffix gives each instance its own monitor object; rateLimitLock
   * guards the throttle counter, and nonceLock guards lastNonce and the signed send.
   */
  private String rateLimitLock = new String("REQ_SYNC:"+CommonUtil.uniqueId()); 
  private String nonceLock = new String("REQ_SYNC2:"+CommonUtil.uniqueId());
  
  /**
   * Static, keyed by wsname, filled by dispatchChanges and shared by all instances.
   */
  static Map <String, LiveTicker> liveTickers = Collections.synchronizedMap(new HashMap<String, LiveTicker>());
  /**
   * Static map from Kraken pair key to its AssetPairs entry, filled by bookUpdateLoop;
   * findInstrument, getWsName and the search methods read it, so they find no pairs until it has
   * been loaded.
   */
  private static Map<String, JSONObject> assetPairs = Collections.synchronizedMap(new HashMap<String, JSONObject>());
  /**
   * Last nonce used; it is read and written only while nonceLock is held.
   */
  private long lastNonce;
  /**
   * Future of the scheduled wakeup; loadInstruments cancels it and sets it to null.
   */
  ScheduledFuture wakeupTask;
  private Runnable wakeupRunnable = new WakeupRunnable(this);

  public KrakenService() {
    super(new ServiceConfig());
  }
  
  @Override
  protected void onConnected() {
    // Schedules a reconnect only when the service is active; otherwise the callback does nothing.
    if (isActive()) {
      CommonUtil.LOG.info("KrakenService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }
  
  @Override
  protected boolean shouldThrottle() {
    return true;
  }
  
  @Override
  protected int getThrottleLimit() {
    return 60000;  
  }
  
  @Override
  protected int getThrottleWindow() {
    return 400;
  }
  
  @Override
  public boolean login(LoginRequest req, boolean reconnect) throws MWException {
    // Credentials are stored first because httpPost signs with them; running stays false until
    // setup completes.
    try {
      apiKey = req.getApiKey();
      apiSecret = req.getApiSecret();
      running = false;

      if (!CommonUtil.isBlank(apiKey)) {
        // The token request serves as a key check: an error array whose first entry is non-blank
        // fails login with E_CONNECTION_FAILED, while a non-2xx status without such an error is
        // only printed.
        HttpResponse res = httpPost("/0/private/GetWebSocketsToken", null);
        if (JsonSerializable.isJsonText(res.getBody())) {
          JSONObject jsonObject = new JSONObject(res.getBody());
          if (jsonObject.has("error")) {
            String error = "";
            JSONArray errors = jsonObject.getJSONArray("error");
            if (!errors.isEmpty())
              error = errors.getString(0);
            if (!CommonUtil.isBlank(error))
              throw new MWException(PlatformErrors.E_CONNECTION_FAILED, error);
          }
        }
        if (!res.isSuccess()) {
          System.err.println("Status: "+res.getStatusCode()+" "+res.getBody());
        }
      }
    } catch (MWException ex) {
      // MWException passes through unchanged; any other failure is wrapped as E_CONNECTION_FAILED.
      throw ex;
    } catch (Exception ex) {
      throw new MWException(PlatformErrors.E_CONNECTION_FAILED, ex.getMessage());
    }
    
    // On reconnect only the credentials are stored and checked; pairs, sockets and consumers are
    // left as they are.
    if (reconnect) return true;
    
    // Asset pairs are loaded before anything below that resolves pair names.
    bookUpdateLoop();
    // Sockets, threads, balances, subscriptions and consumers are set up only when getEnabled() is
    // false.
    if (!getEnabled()) {
      connectPublic();
      connectPrivate();
      startThreads();
      reloadSession();
      notifySubscriptions();
      dataConsumer.start();
      userConsumer.start();
    }
    running = true;
    // The future is kept so that loadInstruments can cancel the wakeup task.
    wakeupTask = TaskScheduler.schedule(wakeupRunnable, 5*1000);
    attach();
    return true;
  }
  
  @Override
  protected List<MWInstrument> searchInstruments(String symbol, String instType, InstrumentType type, String template, String exchange, boolean includeExpired) {
    List<MWInstrument> list = new ArrayList<MWInstrument>();

    // A null query is treated as empty, which passes the symbol filter for every instrument.
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();

    // First pass: registered instruments of this service type that match the prefix on their raw
    // or normalized symbol and every other non-blank filter. An exception from one instrument is
    // printed and that instrument is skipped.
    for (MWInstrument inst : MWInstrument.getAll()) {
      if (inst.getSourceType() != getServiceType()) continue;
      try {
        String sym = inst.getSymbol(getServiceType()).toUpperCase();
        String sym2 = SymbolUtil.normalizeSymbol(sym);
        if (!CommonUtil.isBlank(symbol) && !sym.startsWith(symbol) && !sym2.startsWith(symbol)) continue;
        if (!CommonUtil.isBlank(exchange) && !CommonUtil.valuesEqual(exchange, inst.getExchange())) continue;
        if (type != null && type != inst.getType()) continue;
        if (inst.isExpired()) continue;
        if (!CommonUtil.isBlank(instType) && !CommonUtil.containsIgnoreCase(inst.getTitle(), instType) && !CommonUtil.containsIgnoreCase(inst.getDescription(), instType)) continue;
        list.add(inst);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // The instrument that MWInstrument.get returns for the query is added even if the filters
    // above dropped it.
    MWInstrument inst = MWInstrument.get(symbol, getServiceType());
    if (inst != null && !list.contains(inst)) list.add(inst);
    // Normalized symbols already listed; they keep the asset-pair pass from adding a second copy
    // of a registered instrument.
    Set<String> symbols = new HashSet<>();
    for (MWInstrument instrument : list) {
      symbols.add(SymbolUtil.normalizeSymbol(instrument.getSymbol().toUpperCase()));
    }
    String  sym = SymbolUtil.normalizeSymbol(symbol);
    // Second pass: asset pairs whose upper-cased wsname starts with the normalized query become
    // new instruments, built but not registered, unlike in findInstrument. Pairs without a wsname
    // are printed and skipped.
    for (JSONObject pair : assetPairs.values()) {
      String wsname = pair.str("wsname");
      if (CommonUtil.isBlank(wsname)) {
        System.err.println(pair); 
        continue;
      }
      wsname = wsname.toUpperCase();
      if (symbols.contains(wsname)) continue;
      if (!wsname.startsWith(sym)) continue;
      list.add(createInstrument(pair));
    }    
    return list;
  }
  
  public List<MWInstrument> getAllInstruments2() {
    List<MWInstrument> list = new ArrayList<>();
    // Builds an unregistered instrument for each loaded pair, skipping pairs whose altname ends in
    // .d.
    for (JSONObject pair : assetPairs.values()) {
      String altname = pair.str("altname");
      if (altname.endsWith(".d")) continue;
      list.add(createInstrument(pair));
    }
    return list;
  }

  private MWInstrument findInstrument(String symbol) {
    // Resolution order: the registry key symbol.serviceName, then the same key after stripping
    // Kraken's prefixes, then the asset-pair map. In the last case the new instrument is
    // registered, so the next lookup finds it in the registry.
    symbol = SymbolUtil.normalizeSymbol(symbol.toUpperCase());
    MWInstrument inst = MWInstrument.byKey(symbol+"."+getServiceType().getName());
    // Example: a normalized XXBTZUSD has eight characters; the leading X is dropped, giving
    // XBTZUSD, and because index 3 is Z that is removed too, giving XBTUSD.
    if (inst == null && symbol.length() > 6) {
      if (symbol.startsWith("X")) symbol = symbol.substring(1);
      if (symbol.length() > 6) {
        if (symbol.charAt(3) == 'Z') {
          symbol = symbol.substring(0, 3) + symbol.substring(4);
        }
      }
      inst = MWInstrument.byKey(symbol+"."+getServiceType().getName());
    }
    if (inst != null) return inst;
    
    JSONObject pair = assetPairs.get(symbol);
    if (pair == null) {
      // Rebuilds the prefixed key from the short form, so XBTUSD becomes XXBTZUSD.
      pair = assetPairs.get("X"+symbol.substring(0,3)+"Z"+symbol.substring(3));
    }
    if (pair == null) return null;
    inst = createInstrument(pair);
    if (inst != null) MWInstrument.createAndRegister(inst);
    return inst;
  }
  
  private String normalizeAsset(String symbol) {
    // Maps prefixed asset codes to plain ones after upper-casing, so zusd becomes USD; codes not
    // listed come back upper-cased, and blank input comes back as given.
    if (CommonUtil.isBlank(symbol)) return symbol;
    symbol = symbol.toUpperCase();
    switch (symbol) {
      case "ZEUR":
        return "EUR";
      case "ZUSD":
        return "USD";
      case "ZJPY":
        return "JPY";
      case "ZAUD":
        return "AUD";
      case "ZGBP":
        return "GBP";
      case "ZCAD":
        return "CAD";
      case "XXBT":
        return "XBT";
      case "XETH":
        return "ETH";
    }
    return symbol;
  }
  
  private MWInstrument createInstrument(JSONObject data) {
    // Uses wsname as the symbol and base as the base symbol, deriving the base from wsname when
    // base is blank; the quote asset goes through normalizeAsset and becomes the underlying.
    String sym = data.str("wsname");
    String sym2 = data.str("base");
    if (CommonUtil.isBlank(sym2)) 
      sym2 = SymbolUtil.getBaseSymbol(sym);
    MWInstrument inst = new MWInstrument(sym, InstrumentType.CRYPTO_CURRENCY, "Kraken", sym2, getConnectionId());
    inst.setUnderlying(normalizeAsset(data.str("quote"))); 
    
    // pair_decimals gives the price tick; without it the tick comes from SymbolUtil for the
    // symbol.
    if (data.has("pair_decimals")) {
      inst.setMinTick(CommonUtil.tickFromDecimals(data.getInt("pair_decimals")));
    } else {
      inst.setMinTick(SymbolUtil.getMinTick(sym));
    }
    if (data.has("ordermin")) {
      // Order presets are shared through ComponentRegistry: one is created for the instrument if
      // none exists, and its quantity is overwritten with ordermin every time the instrument is
      // built.
      OrderPreset preset = ComponentRegistry.findPreset(inst);
      if (preset == null) {
        preset = new OrderPreset(inst);
        ComponentRegistry.addPreset(preset);
      }
      preset.setQuantity(data.getFloat("ordermin"));
      if (data.has("lot_decimals")) {
        // The quantity step is the tick for lot_decimals times lot_multiplier, which defaults to
        // 1.
        int lotMultiplier = data.getInt("lot_multiplier", 1);
        int lotDecimals = data.getInt("lot_decimals");
        preset.setQuantityInc((float)CommonUtil.tickFromDecimals(lotDecimals)*lotMultiplier);
      }
    }
    return inst;
  }
  
  private void bookUpdateLoop() throws MWException {
    // A non-2xx reply returns silently and keeps whatever was loaded before; entries are added or
    // replaced by key and never removed.
    HttpResponse res = requestPublic("/0/public/AssetPairs");
    if (!res.isSuccess()) return;
    
    try {
      JSONObject json = new JSONObject(res.getBody());
      checkError(json, res.getUrl());
      JSONObject result = json.obj("result");
      if (result == null) return;
      for (String key : result.keySet()) {
        assetPairs.put(key, result.obj(key));
      }
    } catch (Exception ex) {
      // An error array or a bad body is printed, not thrown, so login continues with an empty or
      // stale map.
      ex.printStackTrace();
    }
  }

  @Override
  public void reloadSession() throws MWException {
    // Accounts are cleared before the key check, so without a key the service ends up with no
    // account.
    clearAccounts();
    if (CommonUtil.isBlank(apiKey)) return;
    
    HttpResponse res = httpPost("/0/private/Balance", null);
    // Only a non-2xx reply fails the reload; any error after that is printed, which can leave the
    // account added with no balances.
    if (!res.isSuccess()) throw new MWException(PlatformErrors.E_LOAD_ACCOUNTS, res.getStatusCode(), res.getBody());
    
    try {
      JSONObject json = new JSONObject(res.getBody());
      checkError(json, res.getUrl());

      // One account per service, identified by the API key.
      Account acct = new Account(getAccountId());
      acct.setAccountName("Kraken");
      acct.setUseAccountName(true);
      addAccount(acct);

      List<Balance> balances = new ArrayList<Balance>();
      if (json.has("result")) {
        JSONObject result = json.obj("result");
        for (String sym : result.keySet()) {
          float value = result.getFloat(sym);
          // Zero balances are skipped, and an existing Balance from BalanceDirectory is updated in
          // place instead of being replaced.
          if (value == 0) continue;
          Balance balance = BalanceDirectory.get(getAccountId(), sym);
          if (balance == null) balance = new Balance(getAccountId(), sym);
          balance.setAvailable(value);
          balances.add(balance);
        }
        BalanceDirectory.update(balances, getAccountId());
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  
  @Override
  public void onRefresh() {
    if (CommonUtil.isBlank(apiKey)) return;
    // Loads the full trade history and registers every trade as an execution; the tradesLoading
    // flag makes overlapping calls return at once.
    if (tradesLoading) return;
    tradesLoading = true;
    
    try {
      JSONObject json = postJson("/0/private/TradesHistory", Map.of("trades", "true"));
      if (!json.has("result")) return;
      JSONObject result = json.obj("result");
      if (!result.has("trades")) return;
      JSONObject trades = result.obj("trades");
      for (String id : trades.keySet()) {
        registerExecution(id, trades.obj(id));
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      tradesLoading = false;
    }
  }
  
  @Override
  public void stopFeed() throws MWException {
    if (ordersLoading) return;
    // This service's orders are cleared from OrderDirectory before the key check, so without a key
    // the directory holds none of its orders.
    OrderDirectory.clearOrders(this);
    if (CommonUtil.isBlank(apiKey)) return;

    try {
      ordersLoading = true;
      // Reloads open orders with trades included and converts each one through toOrder2, which
      // creates or updates the directory entry; failures other than MWException are only logged.
      JSONObject json = postJson("/0/private/OpenOrders", Map.of("trades", "true"));
      if (json == null) return;
      JSONObject open = json.obj("result").obj("open");
      if (open == null) return;
      for (String id : open.keySet()) {
        toOrder2(id, open.obj(id));
      }
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      CommonUtil.LOG.warning("KrakenService::loadOrders() error: "+ex.getMessage());
    } finally {
      ordersLoading = false;
    }
  }
  
  @Override
  public void startFeed() throws MWException {
    if (positionsLoading) return;
    if (CommonUtil.isBlank(apiKey)) return;

    try {
      // Collects open positions, then closed positions from the trade history filtered by closed
      // position, and hands both to Positions.updatePositions in one list.
      positionsLoading = true;
      JSONObject json = postJson("/0/private/OpenPositions", (Map<String, String>)null);
      if (json == null) return;
      List<Position> positions = new ArrayList<Position>();
      JSONObject result = json.obj("result");
      if (result == null) return;
      for (String id : result.keySet()) {
        Position pos = toPosition2(id, result.obj(id));
        // Entries whose pair cannot be resolved come back null from toPosition2 and are left out.
        if (pos != null) positions.add(pos);
      }
      json = postJson("/0/private/TradesHistory", Map.of("type", "closed position", "trades", "true"));
      if (json != null && json.has("result")) {
        result = json.obj("result");
        JSONObject trades = result.obj("trades");
        for (String id : trades.keySet()) {
          Position pos = toPosition2(id, trades.obj(id));
          if (pos != null) positions.add(pos);
        }        
      }
      
      Positions.updatePositions(positions, getSessions());
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      CommonUtil.LOG.warning("KrakenService::loadPositions() error: "+ex.getMessage());
    } finally {
      positionsLoading = false;
    }
  }

  @Override
  @SneakyThrows
  public void placeOrders(List orders) {
    // With a key, every batch is refused with E_KRAKEN_OCO_INVALID, and SneakyThrows lets the
    // checked MWException leave this method without a throws clause. Without a key nothing
    // happens.
    if (CommonUtil.isBlank(apiKey)) return;
    throw new MWException(PlatformErrors.E_KRAKEN_OCO_INVALID);
  }
  
  private void addPendingOrder(MWOrder order) {
    // The contains check and the add run under the list's lock, so an order is listed at most
    // once.
    synchronized (pendingOrders) {
      if (!pendingOrders.contains(order)) pendingOrders.add(order);
    }
  }

  private void removePendingOrder(MWOrder order) {
    synchronized (pendingOrders) {
      pendingOrders.remove(order);
    }
  }
  
  final boolean isPendingOrder(MWOrder order) {
    synchronized (pendingOrders) {
      return pendingOrders.contains(order);
    }
  }
  
  private String formatPrice(float price) {
    return CommonUtil.formatFloat(price);
  }
  
  @Override
  public void placeOrder2(MWOrder order) throws MWException {
    try {
      // A blank client id is replaced with a random number from 0 to 999999999 and sent as
      // userref, which toOrder2 later reads back into the client id.
      if (CommonUtil.isBlank(order.getClientId())) {
        order.setClientId(""+CommonUtil.randomInt(0, 999999999));
      }
      Map<String, String> params = new LinkedHashMap<>();
      params.put("pair", toPairName(order.getAcctInstrument()));
      params.put("type", order.isBuy() ? "buy" : "sell");
      // An order tied to a position is always sent with leverage 5; otherwise the order's own
      // leverage is sent when it is set.
      if (order.getPosition() != null) 
        params.put("leverage", "5");
      else if (!CommonUtil.isBlank(order.getLeverage())) 
        params.put("leverage", order.getLeverage());
      params.put("ordertype", formatOrderType(order.getType()));
      params.put("volume", formatPrice(order.getAdjustedQuantity()));

      // Price mapping: limit orders send the limit price; stop and trailing orders send the aux
      // price as price; stop-limit and trailing-stop-limit orders send aux as price and limit as
      // price2; market orders send neither.
      switch (order.getType()) {
        case LMT:
          params.put("price", formatPrice(order.getAdjustedLimitPrice()));
          break;
        case STP:
          params.put("price", formatPrice(order.getAdjustedAuxPrice()));
          break;
        case STPLMT:
          params.put("price2", formatPrice(order.getAdjustedLimitPrice()));
          params.put("price", formatPrice(order.getAdjustedAuxPrice()));
          break;
        case TRAIL:
          params.put("price", formatPrice(order.getAdjustedAuxPrice()));
          break;
        case TRAILLMT:
          params.put("price2", formatPrice(order.getAdjustedLimitPrice()));
          params.put("price", formatPrice(order.getAdjustedAuxPrice()));
          break;
        default:
          break;
      }
      params.put("userref", order.getClientId());
      // The order is marked pending only while the AddOrder call runs; the finally block removes
      // the mark even on failure.
      addPendingOrder(order);
      JSONObject json = postJson("/0/private/AddOrder", params);
      // The exchange order id is the first txid in the result.
      onOrderSubmitted(order, json.obj("result").getStringList("txid").get(0));
    } catch (MWException ex) {
      // A failed call marks the order rejected. An order that already existed is reported through
      // OrderDirectory.orderRejected, while for a new order the exception is rethrown to the
      // caller.
      order.setRejected(true);
      order.setRejectCode("REJECTED");
      order.setRejectReason(ex.getMessage());
      ex.printStackTrace();
      if (!order.isNew()) OrderDirectory.orderRejected(order.getOrderId());
      else throw ex;
    } catch (Exception ex) {
      // Other failures are wrapped as E_PLACE_ORDER without marking the order rejected.
      ex.printStackTrace();
      throw new MWException(PlatformErrors.E_PLACE_ORDER, ex.getMessage());
    } finally {
      removePendingOrder(order);
    }
  }
  
  private void onOrderSubmitted(MWOrder order, String orderId) {
    // The new id is assigned first; if the order already reports filled, its status and pending
    // changes are left untouched, otherwise the changes are committed and it becomes SUBMITTED
    // with the current date.
    OrderDirectory.assignNewOrderId(order, orderId);
    if (order.isFilled()) return;
    order.commitChanges();
    order.setOrderDate(new Date());
    order.setStatus(OrderStatus.SUBMITTED);
    OrderDirectory.orderModified(orderId);    
  }
    
  @Override
  public void modifyOrder2(MWOrder order) throws MWException {
    try {
      // Modify is cancel then place, so if sendCancel throws no replacement is sent. placeOrder2's
      // own finally removes the pending mark, so the order stops being pending as soon as
      // placement returns.
      addPendingOrder(order);
      sendCancel(order);
      placeOrder2(order);
    } finally {
      removePendingOrder(order);
    }
  }
  
  @SneakyThrows
  private void sendCancel(MWOrder order) {
    try {
      String url = "/0/private/CancelOrder";
      Map<String, String> params = new LinkedHashMap<>();
      params.put("txid", order.getOrderId());
      // postJson returns the last busy reply once its attempts run out and returns null when no
      // body was parsed, so both cases are checked here and reported as an unconfirmed cancel.
      JSONObject json = postJson(url, params);
      if (json == null || hasError(json, "EService:Busy", "EService:Unavailable"))
        throw new MWException(PlatformErrors.E_CANCEL_ORDER, "cancel not confirmed: " + order.getOrderId());
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(PlatformErrors.E_CANCEL_ORDER, ex.getMessage());
    }    
  }
  
  @Override
  public void cancelOrder2(MWOrder order) {
    sendCancel(order);
    // The order is marked canceled locally only after sendCancel has returned without throwing.
    OrderDirectory.cancelOrder(order.getOrderId());
    // For an OCO order, each unfilled sibling in the same OCA group is marked canceled in
    // OrderDirectory only; no cancel request is sent for them.
    if (order.isOCO()) {
      for (MWOrder o : OrderDirectory.findByOCAId(order.getOCAId())) {
        if (o != order && !o.isFilled())
          OrderDirectory.cancelOrder(o.getOrderId());
      }
    }
  }
  
  @Override
  public void loadInstruments() {
    try {
      // Tears down the connection: closes both sockets and cancels the wakeup task with
      // interruption.
      if (publicSocket != null) publicSocket.disconnect(WebSocketCloseCode.NORMAL, "ok");
      if (authSocket != null) authSocket.disconnect(WebSocketCloseCode.NORMAL, "ok");
      if (wakeupTask != null) {
        wakeupTask.cancel(true);
        wakeupTask = null;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      // Runs even when disconnecting throws, so the sockets are always nulled and the threads and
      // both consumers stopped.
      publicSocket = null;
      authSocket = null;
      running = false;
      stopThreads();
      dataConsumer.stop();
      userConsumer.stop();
      stopping = false;
    }
    running = false;
  }
  
  @Override
  public BarResult getHistoricalBars(SeriesRequest req, long startTime, long endTime) {
    // Extended-hours requests always get an empty result.
    if (req.isIncludeExtended()) return new BarResult();
    
    MWInstrument inst = req.getInstrument();
    int interval = req.getEffectiveInterval();
    long now = getTimeout();
    // Requests ending too long ago for their interval get an empty result without any call:
    // interval 1 beyond 12 hours (12*3600*1000 ms), interval 5 beyond 60 hours, interval 30 beyond
    // 15 days.
    long age = now-endTime;
    if (interval == 1 &&  age > 12*3600*1000) return new BarResult();
    if (interval == 5 &&  age > 60*3600*1000) return new BarResult();
    if (interval == 30 && age > 15*86400*1000) return new BarResult();
    if (interval == 1440 && age > 63115200000L) return new BarResult();
  
    List<Bar2> list = new ArrayList<>();

    LinkedHashMap<String, String> params = new LinkedHashMap<>();
    String pair = toPairName(inst);
    params.put("pair", pair);
    params.put("interval", ""+interval);
    startTime = CommonUtil.alignToWindow(startTime);
    age = now-startTime;
    
    try {
      JSONObject json = getJson("/0/public/OHLC", params);
      BarSize bs = BarSize.getBarSize(BarSizeType.LINEAR, interval);
      JSONObject result = json.obj("result");
      Set<String> set = result.keySet();
      
      if (CommonUtil.isEmpty(set)) return new BarResult(list);
      String key = null;
      // The result holds the pair's rows plus a last field; the key used is the last one seen that
      // is not last, and if none is found the result is empty and a warning is logged.
      for (String sym : set) if (!CommonUtil.sameValue(sym, "last")) key = sym;   
      if (CommonUtil.isBlank(key)) {
        CommonUtil.LOG.warning("KrakenService::getHistoricalData() key not found for sym: "+pair);
        return new BarResult(list);
      }
      for (JSONArray array : result.getJSONArray(key).asArrayList()) {
        // Row time is in seconds and is multiplied by 1000; fields 1 to 4 are passed in order,
        // followed by field 6, with field 5 and the integer field 7 further along.
        Bar2 bar = createBar(inst, false, bs, array.getLong(0)*1000L, array.getFloat(1), array.getFloat(2), array.getFloat(3), array.getFloat(4), array.getFloat(6), 0f, 0f, 0, 0f, array.getFloat(5), array.getInt(7), 0, 0);
        if (bar != null) list.add(bar);
      }
      return new BarResult(list);
    } catch (Exception ex) {
      // Failures return the bars built so far, with the MWException error id or an empty code for
      // other exceptions.
      String code = "";
      if (ex instanceof MWException) code = ((MWException)ex).getErrorId(); 
      return new BarResult(list, code, ex.getMessage());
    }
  }

  private String toPairName(MWInstrument inst) {
    // Example: xbt/usd becomes XBTUSD, the form getWsName looks up in assetPairs.
    return CommonUtil.replace(inst.getSymbol(getServiceType()), "/", "").toUpperCase();
  }
  
  private String getWsName(MWInstrument inst) {
    // Falls back to the instrument's own symbol when no loaded pair matches.
    JSONObject pair = assetPairs.get(toPairName(inst));
    if (pair == null) return inst.getSymbol(getServiceType());
    return pair.str("wsname");
  }

  
  private void sendPrivate(JSONObject json) {
    // Messages are dropped silently when the socket or the message is null.
    if (authSocket == null) return;
    if (json == null) return;
    authSocket.sendText(json.toString(), true);
  }
  
  private void sendPublic(JSONObject json) {
    // Same null rule as sendPrivate, applied to the public socket.
    if (publicSocket == null) return;
    if (json == null) return;
    publicSocket.sendText(json.toString(), true);
  }

  
  @Override
  protected void dispatchChanges(List added, List removed, List addedBooks, List removedBooks, List changed, List changedBooks) {
    // With no open public socket the whole change set is dropped with a warning; nothing is queued
    // for later.
    if (publicSocket == null || !publicSocket.isOpen()) {
      CommonUtil.LOG.warning("KrakenService::subscribe() connection lost!");
      return;
    }

    List<String> addTrades = new ArrayList<String>();
    List<String> addBooks = new ArrayList<String>();
    List<String> remTrades = new ArrayList<String>();
    List<String> remBooks = new ArrayList<String>();
    JSONObject msg = new JSONObject();
    JSONObject params = null;
    
    // Tickers are stored under the same wsname the subscription uses; removed tickers stay in
    // liveTickers.
    for (LiveTicker ticker : (List<LiveTicker>) added) {
      String sym = getWsName(ticker.getInstrument());
      addTrades.add(sym);
      liveTickers.put(sym, ticker);
    }
    
    for (LiveTicker ticker : (List<LiveTicker>) removed) {
      remTrades.add(getWsName(ticker.getInstrument()));      
    }
    
    for (LiveTicker ticker : (List<LiveTicker>) addedBooks) {
      String sym = getWsName(ticker.getInstrument());
      addBooks.add(sym);
      // Each newly subscribed book starts from an empty PriceBook.
      updateBook(ticker, new PriceBook(ticker));
      liveTickers.put(sym, ticker);
    }

    for (LiveTicker ticker : (List<LiveTicker>) removedBooks) {
      // Book removals use the wsname, the same name that the subscriptions use.
      remBooks.add(getWsName(ticker.getInstrument()));
    }

    // One message and one params object are reused for every send. sendText serializes at call
    // time, so changing the name between sends produces separate trade, ticker and spread messages
    // for the same pairs.
    params = new JSONObject();
    msg.put("event", "subscribe");
    if (!CommonUtil.isEmpty(addTrades)) {
      msg.put("pair", addTrades);
      params.put("name", "trade");
      msg.put("subscription", params);
      sendPublic(msg);
      params.put("name", "ticker");
      sendPublic(msg);
      params.put("name", "spread");
      sendPublic(msg);
    }

    
    if (!CommonUtil.isEmpty(addBooks)) {
      msg.put("pair", addBooks);
      params.put("name", "book");
      params.put("depth", 1000);
      msg.put("subscription", params);
      sendPublic(msg);
    }

    // Unsubscribes are sent after subscribes, using the same channel names.
    msg.put("event", "unsubscribe");
    if (!CommonUtil.isEmpty(remTrades)) {
      msg.put("pair", remTrades);
      params.put("name", "trade");
      msg.put("subscription", params);
      sendPublic(msg);
      params.put("name", "ticker");
      sendPublic(msg);
      params.put("name", "spread");
      sendPublic(msg);
    }

    msg.put("event", "unsubscribe");
    if (!CommonUtil.isEmpty(remBooks)) {
      msg.put("pair", remBooks);
      params.put("name", "book");
      msg.put("subscription", params);
      sendPublic(msg);
    }    
  }

  
  private void connectPublic() throws MWException {
    // Any existing socket is closed before the new one replaces it; the public socket feeds
    // dataConsumer.
    if (publicSocket != null) publicSocket.disconnect(WebSocketCloseCode.NORMAL, "ok");
    publicSocket = createSocket("wss://ws.kraken.com/", dataConsumer);
  }
  
  private void connectPrivate() throws MWException {
    if (CommonUtil.isBlank(apiKey)) return;
    
    if (authSocket != null) authSocket.disconnect(WebSocketCloseCode.NORMAL, "ok");
    try {
      // A fresh token is fetched on each connect; a missing result surfaces as E_CONNECTION_FAILED
      // through the generic catch.
      HttpResponse res = httpPost("/0/private/GetWebSocketsToken", null);
      JSONObject json = new JSONObject(res.getBody());
      JSONObject result = json.obj("result");
      String token = result.str("token");
      // The private socket feeds userConsumer, and two subscriptions, openOrders then ownTrades,
      // are sent with the same token by renaming the shared params object.
      authSocket = createSocket("wss://ws-auth.kraken.com/", userConsumer);
      JSONObject params = new JSONObject();
      params.put("name", "openOrders");
      params.put("token", token);
      JSONObject msg = new JSONObject();
      msg.put("event", "subscribe");
      msg.put("subscription", params);
      sendPrivate(msg);
      params.put("name", "ownTrades");
      sendPrivate(msg);
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(PlatformErrors.E_CONNECTION_FAILED, ex.getMessage());
    }
  }    
  
  private WebSocket createSocket(String url, WebSocketFeed consumer) throws MWException {
    try {
      // connect() blocks until the handshake finishes; any failure is wrapped as
      // E_CONNECTION_FAILED.
      return new WebSocketFactory().createSocket(url).addListener(new SocketListener(this, consumer)).connect();
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(PlatformErrors.E_CONNECTION_FAILED, e.getMessage());
    }
  }
  
  /**
   * Throttle state guarded by rateLimitLock: callCounter is the weighted count and rateWindowStart
   * the start of the current 3-second window.
   */
  private int callCounter = 0;
  private long rateWindowStart = System.currentTimeMillis();

  // Weighs each call by its endpoint and sleeps when the call counter would exceed the limit;
  // the counter decays by one every window.
  public void throttle(String url, Task task) throws MWException {
    // Weights: ledger and trade calls count 2, AddOrder and CancelOrder count 0 and bypass the
    // counter entirely, and anything else counts 1.
    int counter = 1;
    if (url.indexOf("Ledger") >= 0) counter = 2;
    else if (url.indexOf("Trades") >= 0) counter = 2;
    else if (url.indexOf("AddOrder") >= 0) counter = 0;
    else if (url.indexOf("CancelOrder") >= 0) counter = 0;
    if (counter > 0) synchronized (rateLimitLock) {
      final int RATE_LIMIT=15;
      final int RATE_WINDOW= 3;
      long now = System.currentTimeMillis();
      // Decay example: with the window started at t0 and now at t0+7000, windexes is 2 and
      // windowRemainder is 1000, so the counter drops by 2 and, if no wait is needed, the window
      // restarts at t0+6000.
      int windexes = (int)((now-rateWindowStart)/(RATE_WINDOW*1000L));
      long windowRemainder = (now-rateWindowStart)%(RATE_WINDOW*1000L);
      if (windexes > 0) {
        callCounter-=windexes;
      }
      if (callCounter < 0) callCounter = 0; 
      callCounter+= counter;
      if (callCounter > RATE_LIMIT) {
        // Example: counter 15 at t0+1000 with no window elapsed, plus a trade call weighing 2,
        // gives 17; newWindow is t0+3*(17-15+1)*1000-1000 = t0+8000, so the thread sleeps
        // 7000+1000 ms, then the window moves to t0+8000 and the counter is set to 15.
        long newWindow = rateWindowStart+RATE_WINDOW*(callCounter-RATE_LIMIT+1)*1000L-windowRemainder;
        long wait = newWindow-now;
        try {
          if (wait > 0) Thread.sleep(wait+1000);
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        rateWindowStart = newWindow;
        callCounter = RATE_LIMIT;
      } else if (windexes > 0) {
        rateWindowStart = now-windowRemainder;
      }

    }
    
    try {
      // The task runs outside the lock, so only the counting is serialized; MWException passes
      // through and other exceptions are wrapped as E_CALL_ACTION.
      task.run();
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(PlatformErrors.E_CALL_ACTION, ex.getMessage());
    }
  }
  
  private JSONObject getJson(String url, Map<String, String> params) throws MWException {
    JSONObject json = null;
    // Up to 10 attempts, sleeping 1 second after a busy or unavailable reply or a non-2xx status;
    // any other error in the body is thrown by checkError.
    for (int i = 0; i < 10; i++) {
      HttpResponse res = httpGet(url, params);
      if (res.isSuccess()) {
        try {
          json = new JSONObject(res.getBody());
          if (hasError(json, "EService:Busy", "EService:Unavailable")) {
            Thread.sleep(1000);
            continue;
          }
          checkError(json, res.getUrl());
          return json;
        } catch (MWException ex) {
          throw ex;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // A 2xx body that fails to parse returns null at once, without a retry.
        return null;
      } else {
        CommonUtil.LOG.warning("KrakenService::getJSON() bad response: "+res.getStatusCode()+" "+res.getUrl()+" "+res.getBody());
        try {
          Thread.sleep(1000);
        } catch (Exception ex) {}
      }
    }
    // Once the attempts run out, this is the last busy reply, or null if no body was ever parsed.
    return json;
  }
  
  private JSONObject postJson(String url, Map<String, String> params) throws MWException {
    JSONObject json = null;
    // Same retry scheme as getJson but with 5 attempts. Each retry is a new signed request with a
    // fresh nonce, because httpPost signs per call. A non-2xx reply to AddOrder is thrown instead
    // of retried, since the order may already be live.
    for (int i = 0; i < 5; i++) {
      HttpResponse res = httpPost(url, params);
      if (res.isSuccess()) {
        try {
          json = new JSONObject(res.getBody());
          if (hasError(json, "EService:Busy", "EService:Unavailable")) {
            Thread.sleep(1000);
            continue;
          }
          checkError(json, res.getUrl());
          return json;
        } catch (MWException ex) {
          throw ex;
        } catch (Exception ex) {
          ex.printStackTrace();
        }
        // As in getJson, an unparsable 2xx body returns null without a retry.
        return null;
      } else {
        CommonUtil.LOG.warning("KrakenService::postJSON() bad response: "+res.getStatusCode()+" "+res.getUrl()+" "+res.getBody());
        if (url.indexOf("AddOrder") >= 0)
          throw new MWException(PlatformErrors.E_PLACE_ORDER, res.getStatusCode()+" "+res.getUrl());
        try {
          Thread.sleep(1000);
        } catch (Exception ex) {}
      }
    }
    // Returns the last busy reply, or null, once the attempts run out; sendCancel checks for both.
    return json;
  }
  
  private HttpResponse requestPublic(String url) throws MWException {
    return httpGet(url, null);
  }
  
  private HttpResponse httpGet(String url, Map<String, String> params) throws MWException {
    ResponseHolder holder = new ResponseHolder();
    throttle(url, () -> {
      // Runs inside the throttle; when ConnectionState reports offline no request is made and the
      // holder stays unset.
      String sig = BASE_URL+url;
      if (ConnectionState.isOffline()) return;
      holder.set(HttpClient2.get(sig, null, params, 60000));
    });
    return (HttpResponse)holder.get();
  }
  
  private HttpResponse httpPost(String url, Map<String, String> params) throws MWException {
    ResponseHolder holder = new ResponseHolder();
    throttle(url, () -> {
      try {
        // The caller's map is copied so the nonce is not added to it; null means no parameters.
        LinkedHashMap<String, String> postParams = params == null ? new LinkedHashMap<String, String>() : new LinkedHashMap<String, String>(params);
        Map<String, String> headers = new LinkedHashMap<String, String>();
        headers.put("API-Key", apiKey);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Signing and sending both happen under nonceLock, so signed requests leave this instance
        // one at a time in nonce order. Example: with lastNonce 1000 and a clock reading of 1000,
        // the nonce becomes 1001.
        synchronized (nonceLock) {
          // the nonce has to grow with every signed request
          long nonce = System.currentTimeMillis();
          while (nonce <= lastNonce) nonce++;
          lastNonce = nonce;
          
          String nonceVal = ""+nonce;
          postParams.put("nonce", nonceVal);
          // The signed body is exactly the body that is posted, nonce included.
          String body = HttpClient2.buildQuery(postParams);
          String sig = sign(url, nonceVal, body);
          headers.put("API-Sign", sig);
        
          if (ConnectionState.isOffline()) return;
          holder.set(HttpClient2.post(BASE_URL+url, headers, body, "application/x-www-form-urlencoded", 60000));
        }
      } catch (MWException ex) {
        throw ex;
      } catch (Exception ex) {
        // Failures are logged and wrapped as E_HTTP_POST with the cause kept.
        CommonUtil.LOG.info("KrakenService::post() Error: "+ex.getMessage()+" url: "+BASE_URL+url);
        throw new MWException(ex, CommonErrors.E_HTTP_POST, ex.getMessage());
      }
    });
    return (HttpResponse)holder.get();
  }

  // HMAC-SHA512 over the path followed by SHA-256(nonce + body), keyed with the decoded secret
  String sign(String path, String nonce, String params) {
    try {
      // The nonce passed here must be the same string that was placed in the body; any failure is
      // printed and null is returned.
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update((nonce+params).getBytes());
      Mac mac = Mac.getInstance("HmacSHA512");
      // The stored secret is base64 and is decoded before it is used as the key.
      mac.init(new SecretKeySpec(Base64.decodeBase64(apiSecret.getBytes()), "HmacSHA512"));
      mac.update(path.getBytes());
      return new String(Base64.encodeBase64(mac.doFinal(digest.digest())));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }
  
  private boolean hasError(JSONObject json, String...codes) {
    // True only when the error array contains one of the given codes exactly; a body without an
    // error field counts as no error.
    if (!json.has("error")) return false;
    for (String error : json.getStringList("error")) {
      if (CommonUtil.arrayContains(codes, error)) return true;
    }
    return false;
  }
  
  private void checkError(JSONObject json, String url) throws MWException {
    // Throws E_SEND_REQUEST with the URL and the first error when the error field is non-blank and
    // holds at least one entry.
    if (!CommonUtil.isBlank(json.str("error"))) {
      List<String> errors = json.getStringList("error");
      if (errors.size() > 0) throw new MWException(CommonErrors.E_SEND_REQUEST, url, errors.get(0));
    }
  }  
  
  final String getAccountId() {
    // The API key serves as the account id for balances, orders, executions and positions; it is
    // blank before login.
    return apiKey;
  }
  

  /**
   * The public socket feeds dataConsumer and the private socket feeds userConsumer; login starts
   * both and loadInstruments stops them.
   */
  private WebSocketFeed dataConsumer = new DataHandler(this, "Kraken Data Consumer");
  private WebSocketFeed userConsumer = new PrivateHandler(this, "Kraken User Consumer");
  
  private void registerExecution(String id, JSONObject object) {
    // Trades whose pair cannot be resolved are printed and skipped.
    MWInstrument inst = findInstrument(object.str("pair"));
    if (inst == null) {
      System.err.println("pair not found! "+object.str("pair"));
      return;
    }
    float avgPrice = object.getFloat("price");
    // Quantity is derived as cost over price, e.g. cost 500 at price 25000 gives 0.02.
    float qty = object.getFloat("cost")/avgPrice;
    
    boolean makerOnly = false;
    
    OrderAction action = parseOrderAction(object.str("type"));
    // The cast applies to getDouble before the multiply, so fractional seconds are dropped, e.g. a
    // time of 100.75 becomes 100000 ms. The trade id fills several id arguments, and the exchange
    // is reported as Kraken.
    Executions.register(inst, id, "", getAccountId(), id, id, object.str("ordertxid"), (long)object.getDouble("time")*1000, "Kraken", action, qty, object.getFloat("price"), object.getFloat("fee"), makerOnly, 0, 0);    
  }

  final Position toPosition2(String id, JSONObject obj) {
    MWInstrument inst = findInstrument(obj.str("pair"));
    if (inst == null) {
      CommonUtil.LOG.warning("KrakenService::toPosition() instrument not found: "+obj.str("pair"));
      return null;
    }
    // avgPrice holds cost; price falls back to cost divided by vol when the entry has no price,
    // e.g. cost 1000 and vol 0.5 give 2000.
    float avgPrice = obj.getFloat("cost");
    float qtyry = obj.getFloat("vol");
    float price = obj.getFloat("price", avgPrice/qtyry);
 
    // A sell entry is stored with a negative quantity, e.g. vol 0.5 becomes -0.5, and the
    // closed-position P&L below uses this signed value.
    if (obj.ini("type", "sell")) qtyry *= -1;
    // The position is keyed by the order's transaction id, while the entry key is kept as the
    // position's transaction id.
    String positionId = obj.str("ordertxid");
    boolean open = obj.ini("posstatus", "open", "Opened");
    Position pos = new Position(positionId, getAccountId(), "", LiveTicker.get(inst), open, getConnectionId());
    float commission = obj.getFloat("fee");
    pos.setTransactionId(id);
    pos.setOpenTime(obj.getLong("time")*1000);
    pos.setAvgPrice(price);
    pos.setQuantity(qtyry);
    pos.setClosedQuantity(obj.getFloat("vol_closed"));
    pos.setInitialMargin(obj.getFloat("margin"));
    pos.updateUnrealizedPnL();
    // Closed entries take cprice as the close price, P&L from calcPnL on the price difference and
    // the signed quantity, the whole quantity as closed, and the close fee added to the fee, e.g.
    // fee 1.2 plus cfee 0.8 gives commission 2.0.
    if (!open) {
      float closePrice = obj.getFloat("cprice");
      pos.setAvgClosePrice(closePrice);
      pos.setPnl(inst.calcPnL(closePrice-price, qtyry));
      pos.setClosedQuantity(qtyry);
      pos.setCloseTime(obj.getLong("time")*1000);
      commission += obj.getFloat("cfee");
    }
    pos.setCommission(commission);
    return pos;
  }
  
  final MWOrder toOrder2(String id, JSONObject obj) {
    // Pair, side, type and prices come from descr; status, volumes and times come from the top
    // level.
    JSONObject desc = obj.obj("descr");
    String symbol = desc.str("pair");
    MWInstrument inst = findInstrument(symbol);
    if (inst == null) {
      CommonUtil.LOG.warning("KrakenService::toOrder() instrument not found: "+symbol);
      return null;
    } 
    
    // An existing directory order, keyed by account and exchange id, is updated in place;
    // otherwise a new order is built and created at the end.
    MWOrder order = OrderDirectory.findOrder(getAccountId(), id);
    boolean create = false;
    OrderStatus status = parseOrderStatus(obj.str("status"));

    if (order == null) {
      order = new MWOrder(getAccountId(), id, LiveTicker.get(inst), parseOrderAction(desc.str("type")), 
          parseOrderType(desc.str("ordertype")), status);
      create = true;
    }

    // Every loaded order is treated as good-till-cancel.
    order.setTif(TIF.GTC);
    order.setStatus(status);
    order.setCreated(obj.getLong("opentm"));
    order.setClientId(obj.str("userref"));
    order.setQuantity(obj.getFloat("vol"));
    // A stop price comes from desc.price. A limit price comes from desc.price, or from desc.price2
    // when the order is also a stop.
    if (order.isLimit()) order.setLimitPrice(desc.getFloat(order.isStop() ? "price2" : "price"));
    if (order.isStop()) order.setStopPrice(desc.getFloat("price"));
    // A leverage of none is not copied to the order.
    if (desc.has("leverage") && !desc.ini("leverage", "none")) order.setLeverage(desc.str("leverage"));
    
    order.setFilled(obj.getFloat("vol_exec"));
    // Any executed volume sets PARTIALLY_FILLED, replacing the status parsed above.
    if (order.getFilled() > 0 ) order.setStatus(OrderStatus.PARTIALLY_FILLED);
    
    if (create) OrderDirectory.createOrder(order);
    else OrderDirectory.orderModified(order.getOrderId());

    return order;
  }

  static OrderAction parseOrderAction(String type) {
    // Blank or unrecognised sides return null, and unrecognised ones are also printed.
    if (CommonUtil.isBlank(type)) return null; 
    switch (type) {
      case "buy":
        return OrderAction.BUY;
      case "sell":
        return OrderAction.SELL;
    }
    
    System.err.println("unknown order action: "+type);
    return null; 
  }
  
  static OrderType parseOrderType(String type) {
    if (CommonUtil.isBlank(type)) return null; 
    // Several exchange types map to one platform type: the take-profit variants and
    // settle-position read as LMT, and both stop-loss and stop-loss-profit read as STP, so
    // formatOrderType does not restore the original name.
    switch (type) {
      case "limit":
        return OrderType.LMT;
      case "market":
        return OrderType.MKT;
      case "stop-loss":
        return OrderType.STP;        
      case "stop-loss-profit":
        return OrderType.STP;
      case "stop-loss-profit-limit":
        return OrderType.STPLMT;
      case "stop-loss-limit":
        return OrderType.STPLMT;
      case "stop-loss-and-limit":
        return OrderType.STPLMT;
      case "take-profit":
        return OrderType.LMT;
      case "take-profit-limit":
        return OrderType.LMT;
      case "trailing-stop":
        return OrderType.TRAIL;
      case "trailing-stop-limit":
        return OrderType.TRAILLMT;
      case "settle-position":
        return OrderType.LMT;
    }
    System.err.println("unknown order type: "+type);
    return null; 
  }
 
  static String formatOrderType(OrderType type) {
    // Reverse mapping used by placeOrder2; a null type or one not listed returns null, and one not
    // listed is also printed.
    if (CommonUtil.isNull(type)) return null;

    switch (type) {
      case LMT:
        return "limit";
      case STPLMT:
        return "stop-loss-limit";
      case STP:
        return "stop-loss";
      case TRAIL:
        return "trailing-stop";
      case TRAILLMT:
        return "trailing-stop-limit";
      case MKT:
        return "market";
    }
    
    System.err.println("unknown order type: "+type);
    return null; 
  }
  
  static OrderStatus parseOrderStatus(String status) {
    if (CommonUtil.isBlank(status)) return null; 
    // closed maps to FILLED and pending to PRE_SUBMITTED; blank or unknown statuses return null.
    switch (status) {
      case "open":
        return OrderStatus.SUBMITTED;
      case "closed":
        return OrderStatus.FILLED;
      case "canceled":
        return OrderStatus.CANCELED;
      case "pending":
        return OrderStatus.PRE_SUBMITTED;
      case "expired":
        return OrderStatus.EXPIRED;
    }
    
    System.err.println("unknown order status: "+status);
    return null; 
  }
}
