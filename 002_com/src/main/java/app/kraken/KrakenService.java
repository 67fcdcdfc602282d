/*
 * Connects the platform's service layer to the Kraken exchange. It uses signed REST calls for
 * accounts, balances, orders, positions, trade history and OHLC bars, and two websockets for
 * market data and account events. connect checks the credentials by requesting a websocket token,
 * then loads the static asset-pair table that later resolves instruments and pair names, then
 * opens the sockets and starts the two consumers that receive their messages. Every REST call
 * passes through runRateLimited, and private calls also take a strictly rising nonce and an HMAC
 * signature in privateRequest. The converters at the end map Kraken JSON and strings onto platform
 * orders, positions, executions and enums, which are published through OrderDirectory, Positions,
 * BalanceDirectory and Executions.
 */
package app.kraken;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ResultHolder;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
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
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.connection.ThrowingTask;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import app.bars.Bar2;
import com.melsanex.platform.databean.OrderPresetStore;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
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

public class KrakenService extends ServiceBase {
  final static String baseUrl = "https://api.kraken.com";
  /**
   * Set in connect from the account record's symbol. It is sent as the API-Key header and used as
   * the account id for orders, balances and positions.
   */
  private String apiKey;
  /**
   * Set in connect from the account record's exchange field, and base64-decoded in sign to key the
   * HMAC.
   */
  private String apiSecret;
  WebSocket publicSocket;
  private WebSocket privateSocket;
  /**
   * Re-entry guards: a call that arrives while the same sync is running returns at once.
   */
  private boolean syncingTrades = false;
  private boolean loadingOrders = false;
  private boolean loadingPositions = false;
  /**
   * Orders whose REST request is in flight, accessed through addPendingOrder, removePendingOrder
   * and isPendingOrder.
   */
  private List pendingOrders = Collections.synchronizedList(new ArrayList());
  /**
   * Used only as the monitor of runRateLimited. new String with a fresh GUID keeps it a distinct
   * object.
   */
  private String syncRequestId = new String("REQ_SYNC:" + Util.newGUID());
  /**
   * Used only as the monitor that orders nonce creation and the private POST in privateRequest.
   */
  private String nonceLock = new String("REQ_SYNC2:" + Util.newGUID());
  /**
   * Live tickers keyed by websocket pair name, filled in updateSubscriptions. The map is static,
   * so every instance shares it.
   */
  static Map tickers = Collections.synchronizedMap(new HashMap());
  /**
   * Raw AssetPairs entries keyed by Kraken's REST pair name. consumeBookUpdates fills it and
   * nothing clears it; like tickers, it is static.
   */
  private static Map assetPairs = Collections.synchronizedMap(new HashMap());
  /**
   * Last nonce handed out, read and written only under nonceLock.
   */
  private long lastNonce;
  ScheduledFuture keepAliveFuture;
  /**
   * Scheduled by connect and cancelled by disconnect through keepAliveFuture.
   */
  private Runnable keepAliveTask = new KrakenPollTask(this);

  final String getApiKey() {
    return apiKey;
  }

  public KrakenService() {
    super(new KrakenServiceDefinition());
  }

  @Override
  protected void onRefresh() {
    // Only a live connection is rebuilt; a disconnected service ignores the refresh.
    if (isConnected()) {
      Util.log.info("KrakenService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  @Override
  protected boolean usesThrottle() {
    return true;
  }

  @Override
  protected int throttleQueueSize() {
    return 60000;
  }

  @Override
  protected int getDefaultFields() {
    return 400;
  }

  @Override
  public boolean connect(ServiceRecord account, boolean auth_only) throws MWException {
    // Requesting a websocket token is a signed call, so an error body here means the exchange
    // refused the request. With an empty key the check is skipped and the service connects for
    // public data only.
    try {
      apiKey = account.getSymbol();
      apiSecret = account.getExchange();
      connected = false;
      if (!Util.isEmpty(apiKey)) {
        HttpResponse2 response = privateRequest("/0/private/GetWebSocketsToken", null);
        if (JSONSerializable.isJsonText(response.getText())) {
          JSONObject json = new JSONObject(response.getText());
          if (json.has("error")) {
            String errMsg = "";
            JSONArray errors = json.getJSONArray("error");
            // Only the first reported error is used, and an empty error array passes.
            if (!errors.isEmpty())
              errMsg = errors.getString(0);
            if (!Util.isEmpty(errMsg)) {
              throw new MWException(ErrorCodes.E_CONNECTION_FAILED, errMsg);
            }
          }
        }
        // A non-2xx reply without a Kraken error body is only printed, and the connection
        // continues.
        if (!response.isSuccessful()) {
          System.err.println("Status: " + response.getStatusCode() + " " + response.getText());
        }
      }
    }
    catch (MWException e) {
      throw e;
    }
    catch (Exception e) {
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
    // auth_only callers want just the credential check, so nothing else is opened.
    if (auth_only)
      return true;
    // The asset-pair table is loaded before the sockets and account refresh, since pair names and
    // instrument lookups read it.
    consumeBookUpdates();
    // Sockets, account data and consumers are set up only when supportsMargin() is false.
    // Otherwise only the table load above and the steps below run.
    if (!supportsMargin()) {
      connectPublic();
      connectPrivate();
      allowsNetting();
      refreshInfo();
      notifyDataChanged();
      dataConsumer.start();
      userConsumer.start();
    }
    connected = true;
    // The keep-alive task is handed to Globals.schedule with 5000 and cancelled in disconnect.
    keepAliveFuture = Globals.schedule(keepAliveTask, 5000L);
    registerService();
    return true;
  }

  /**
   * Gathers candidates from three places in order. First come registered instruments of this
   * service type that pass every filter, then an exact match on term, then asset pairs not yet in
   * the list. A null term matches everything.
   */
  @Override
  protected List findInstruments(String term, String desc, InstrumentType type, String country, String exchange, boolean active) {
    List instruments = new ArrayList();
    if (term == null)
      term = "";
    term = term.toUpperCase();
    Iterator it = MWInstrument.getAll().iterator();
    while (it.hasNext()) {
      MWInstrument inst = (MWInstrument)it.next();
      if (inst.getSourceType() != getServiceType()) {
        continue;
      }
      try {
        String sym = inst.getSymbol(getServiceType()).toUpperCase();
        String csym = SymbolUtil.normalize(sym);
        // An empty term, exchange or desc, or a null type, disables that filter. Expired
        // instruments are always excluded.
        if (((Util.isEmpty(term)) || (sym.startsWith(term)) || (csym.startsWith(term))) && ((Util.isEmpty(exchange)) || (Util.compare(exchange, inst.getExchange()))) && (
          (type == null) || (type == inst.getType())) && (!inst.isExpired()) && ((Util.isEmpty(desc)) || (Util.contains(inst.getTitle(), desc)) || (Util.contains(inst.getDescription(), desc)))) {
          instruments.add(inst);
        }
      }
      catch (Exception e)
      {
        // A failing instrument is printed and skipped, so one bad entry does not stop the search.
        e.printStackTrace();
      }
    }
    MWInstrument inst = MWInstrument.get(term, getServiceType());
    if ((inst != null) && (!instruments.contains(inst))) {
      instruments.add(inst);
    }
    // Normalized uppercase symbols already found, so asset pairs that match them are not added
    // twice.
    Set syms = new HashSet();
    it = instruments.iterator();
    while (it.hasNext()) {
      inst = (MWInstrument)it.next();
      syms.add(SymbolUtil.normalize(inst.getSymbol().toUpperCase()));
    }
    term = SymbolUtil.normalize(term);
    // Pairs are matched on their wsname against the normalized term. Instruments built here are
    // not registered, but toInstrument may still create and save an order preset.
    it = assetPairs.values().iterator();
    while (it.hasNext()) {
      JSONObject json = (JSONObject)it.next();
      String altname = json.str("wsname");
      // Entries without a wsname are printed and skipped.
      if (Util.isEmpty(altname)) {
        System.err.println(json);
      } else {
        altname = altname.toUpperCase();
        if ((!syms.contains(altname)) && (altname.startsWith(term)))
        {
          instruments.add(toInstrument(json));
        }
      }
    }
    return instruments;
  }

  /**
   * Builds one instrument per asset pair, except pairs whose altname ends in ".d". As in
   * findInstruments, nothing is registered.
   */
  public List getInstruments() {
    List instruments = new ArrayList();
    Iterator it = assetPairs.values().iterator();
    while (it.hasNext()) {
      JSONObject json = (JSONObject)it.next();
      if (json.str("altname").endsWith(".d")) {
        continue;
      }
      instruments.add(toInstrument(json));
    }
    return instruments;
  }

  /**
   * Resolves a REST or websocket pair name to a registered instrument, building and registering
   * one from the asset-pair table when needed. Returns null when the table has no entry either.
   */
  private MWInstrument findInstrument(String sym) {
    String altname = SymbolUtil.normalize(sym.toUpperCase());
    MWInstrument inst = MWInstrument.byKey(altname + "." + getServiceType().getName());
    if (inst == null) {
      // Example: XXBTZUSD loses its leading X to give XBTZUSD, then the Z at index 3 is cut,
      // giving XBTUSD. Names of six characters or fewer are not retried.
      if (altname.length() > 6) {
        // retry without the X/Z asset prefixes
        if (altname.startsWith("X")) {
          altname = altname.substring(1);
        }
        if ((altname.length() > 6) && (altname.charAt(3) == 'Z')) {
          altname = altname.substring(0, 3) + altname.substring(4);
        }
        inst = MWInstrument.byKey(altname + "." + getServiceType().getName());
      }
    }
    if (inst != null) {
      return inst;
    }
    // The table is tried with the possibly shortened name, then with the prefixes rebuilt, e.g.
    // XBTUSD becomes XXBTZUSD.
    JSONObject json = (JSONObject)assetPairs.get(altname);
    if (json == null) {
      json = (JSONObject)assetPairs.get("X" + altname.substring(0, 3) + "Z" + altname.substring(3));
    }
    if (json == null)
      return null;
    inst = toInstrument(json);
    if (inst != null) {
      MWInstrument.createAndRegister(inst);
    }
    return inst;
  }

  /**
   * Maps the eight listed prefixed asset codes to their plain form. Any other code is only
   * uppercased, and null or empty input is returned unchanged.
   */
  private String normalizeAsset(String sym) {
    if (Util.isEmpty(sym)) {
      return sym;
    }
    String ret = sym.toUpperCase();
    switch (ret) {
    case "ZEUR": ret = "EUR"; break;
    case "ZUSD": ret = "USD"; break;
    case "ZJPY": ret = "JPY"; break;
    case "ZAUD": ret = "AUD"; break;
    case "ZGBP": ret = "GBP"; break;
    case "ZCAD": ret = "CAD"; break;
    case "XXBT": ret = "XBT"; break;
    case "XETH": ret = "ETH"; break;
    }
    return ret;
  }

  /**
   * Builds an unregistered instrument from an AssetPairs entry. The wsname becomes its symbol, and
   * when base is empty the currency parsed from that name is used.
   */
  private MWInstrument toInstrument(JSONObject json) {
    String name = json.str("wsname");
    String sym = json.str("base");
    if (Util.isEmpty(sym)) sym = SymbolUtil.getCurrency(name);
    MWInstrument inst = new MWInstrument(name, InstrumentType.CRYPTO_CURRENCY, "Kraken", sym, getConnectionId());
    inst.setUnderlying(normalizeAsset(json.str("quote")));
    // pair_decimals fixes the price tick when present. Otherwise SymbolUtil supplies a tick for
    // the name.
    if (json.has("pair_decimals")) {
      int pd = json.getInt("pair_decimals");
      inst.setMinTick(Util.getMinTick(pd));
    }
    else {
      inst.setMinTick(SymbolUtil.getCryptoMinTick(name));
    }
    // When ordermin is present, the instrument's order preset is created and saved if missing, and
    // its default quantity is set to the minimum order size.
    if (json.has("ordermin")) {
      OrderPreset pre = OrderPresetStore.getPreset(inst);
      if (pre == null) {
        pre = new OrderPreset(inst);
        OrderPresetStore.savePreset(pre);
      }
      pre.setQuantity(json.getFloat("ordermin"));
      if (json.has("lot_decimals")) {
        // The quantity step is the tick for lot_decimals times lot_multiplier, which defaults to 1
        // when absent.
        int tr = json.getInt("lot_multiplier", 1);
        float tick = (float)Util.getMinTick(json.getInt("lot_decimals"));
        pre.setQuantityInc(tick * tr);
      }
    }
    return inst;
  }

  /**
   * Loads all asset pairs into the static table. A non-2xx reply returns silently, and parse or
   * error-body failures are only printed, so connect goes on with whatever the table held before.
   */
  private void consumeBookUpdates() throws MWException {
    HttpResponse2 response = getPublic("/0/public/AssetPairs");
    if (!response.isSuccessful()) {
      return;
    }
    try {
      JSONObject json = new JSONObject(response.getText());
      checkErrors(json, response.getMessage());
      json = json.obj("result");
      if (json == null) {
        return;
      }
      Iterator it = json.keySet().iterator();
      Object sym;
      while (it.hasNext()) {
        // Existing keys are overwritten, and pairs no longer listed stay in the table.
        sym = (String)it.next();
        assetPairs.put(sym, json.obj((String)sym));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void refreshInfo() throws MWException {
    // Accounts are cleared first, so a service without a key ends with none.
    clearAccounts();
    if (Util.isEmpty(apiKey))
      return;
    HttpResponse2 response = privateRequest("/0/private/Balance", null);
    if (!response.isSuccessful())
      throw new MWException(ErrorCodes.E_LOAD_ACCOUNTS, Integer.valueOf(response.getStatusCode()), response.getText());
    // Every exception in this block is printed rather than thrown, including an error body
    // reported by checkErrors.
    try {
      JSONObject json = new JSONObject(response.getText());
      checkErrors(json, response.getMessage());
      // One account is created per key, named "Kraken".
      Account account = new Account(getApiKey());
      account.setAccountName("Kraken");
      account.setUseAccountName(true);
      addAccount(account);
      List balances = new ArrayList();
      if (json.has("result")) {
        JSONObject res = json.obj("result");
        Iterator it = res.keySet().iterator();
        while (it.hasNext()) {
          String key = (String)it.next();
          // Zero balances are skipped. The total is stored as the available amount, reusing the
          // directory's Balance object when one exists.
          float tot = res.getFloat(key);
          if (tot == 0.0F)
            continue;
          Balance balance = BalanceDirectory.get(getApiKey(), key);
          if (balance == null)
            balance = new Balance(getApiKey(), key);
          balance.setAvailable(tot);
          balances.add(balance);
        }
        BalanceDirectory.update(balances, getApiKey());
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Replays the account's trade history into Executions through onTradeExecuted. The flag makes
   * overlapping calls return at once and is reset in finally.
   */
  @Override
  public void getDefaultInstruments() {
    if (Util.isEmpty(apiKey))
      return;
    if (syncingTrades)
      return;
    syncingTrades = true;
    try {
      // A reply without result, or a result without trades, ends the sync with nothing registered.
      JSONObject json = postJSON2("/0/private/TradesHistory", Map.of("trades", "true"));
      if (!json.has("result")) {
        return;
      }
      json = json.obj("result");
      if (!json.has("trades")) {
        return;
      }
      json = json.obj("trades");
      Iterator it = json.keySet().iterator();
      while (it.hasNext()) {
        String tx = (String)it.next();
        onTradeExecuted(tx, json.obj(tx));
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      syncingTrades = false;
    }
  }

  /**
   * This service's orders are cleared before the key check, so even a key-less service ends with
   * an empty order list.
   */
  @Override
  public void syncOrders() throws MWException {
    if (loadingOrders) {
      return;
    }
    OrderDirectory.clearOrders(this);
    if (Util.isEmpty(apiKey))
      return;
    JSONObject json;
    try {
      loadingOrders = true;
      json = postJSON2("/0/private/OpenOrders", Map.of("trades", "true"));
      if (json == null) {
        return;
      }
      // result.open holds open orders keyed by order id, and toOrder2 creates or updates each one
      // in OrderDirectory. A missing result raises an exception that the generic catch below logs.
      json = json.obj("result").obj("open");
      if (json == null) {
        return;
      }
      Iterator it = json.keySet().iterator();
      while (it.hasNext()) {
        String oid = (String)it.next();
        toOrder2(oid, json.obj(oid));
      }
    } catch (MWException e) { throw e;
    } catch (Exception e) {
      Util.log.warning("KrakenService::loadOrders() error: " + e.getMessage());
    } finally {
      loadingOrders = false;
    }
  }

  /**
   * Combines open positions with closed ones from trade history and passes the whole list to
   * Positions.updatePositions for this service's account ids. toPosition2 drops entries whose pair
   * can't be resolved.
   */
  @Override
  public void refreshPositions() throws MWException {
    if (loadingPositions)
      return;
    if (Util.isEmpty(apiKey))
      return;
    try
    {
      loadingPositions = true;
      JSONObject response = postJSON2("/0/private/OpenPositions", (Map)null);
      if (response == null) {
        return;
      }
      List positions = new ArrayList();
      JSONObject json = response.obj("result");
      if (json == null)
        return;
      Iterator it = json.keySet().iterator();
      while (it.hasNext()) {
        String key = (String)it.next();
        Position pos = toPosition2(key, json.obj(key));
        if (pos != null) {
          positions.add(pos); } }
      // Closed positions come from trades of type "closed position", and toPosition2 fills in
      // their exit price, PnL and close fee.
      json = postJSON2("/0/private/TradesHistory", Map.of("type", "closed position", "trades", "true"));
      if ((json != null) && (json.has("result"))) {
        json = json.obj("result").obj("trades");
        it = json.keySet().iterator();

        while (it.hasNext()) {
          String key = (String)it.next();
          Position pos = toPosition2(key, json.obj(key));
          if (pos != null) {
            positions.add(pos); }
        }
      }
      Positions.updatePositions(positions, getAccountIds());
    } catch (MWException e) { throw e;
    } catch (Exception e) {
      Util.log.warning("KrakenService::loadPositions() error: " + e.getMessage());
    } finally {
      loadingPositions = false;
    }
  }

  @Override
  @SneakyThrows
  public void placeOcoOrders(List orders) {
    if (Util.isEmpty(apiKey))
      return;
    throw new MWException(ErrorCodes.E_KRAKEN_OCO_INVALID);
  }

  private void addPendingOrder(MWOrder ord) {
    // contains and add run together under the list's lock, so an order is never listed twice.
    synchronized (this.pendingOrders) {
      if (!this.pendingOrders.contains(ord))
        this.pendingOrders.add(ord);
    }
  }

  private void removePendingOrder(MWOrder ord) {
    synchronized (this.pendingOrders) {
      this.pendingOrders.remove(ord);
    }
  }

  /**
   * Package-private, so other classes in this package can ask whether an order's REST request is
   * still in flight.
   */
  final boolean isPendingOrder(MWOrder ord) {
    synchronized (this.pendingOrders) {
      return this.pendingOrders.contains(ord);
    }
  }

  private String formatPrice(float p) {
    return Util.formatFloat(p);
  }

  @Override
  public void placeOrder(MWOrder o) throws MWException
  {
    try
    {
      // A missing client id becomes a random number from Util.random(0, 999999999), as text. It is
      // sent as userref and read back from open orders in toOrder2.
      if (Util.isEmpty(o.getClientId()))
        o.setClientId("" + Util.random(0, 999999999));
      Map params = new LinkedHashMap();
      params.put("pair", getPairName(o.getAcctInstrument()));
      params.put("type", o.isBuy() ? "buy" : "sell");
      // An order attached to a position always requests leverage 5. Otherwise the order's own
      // leverage is sent when set.
      if (o.getPosition() != null) {
        params.put("leverage", "5");
      }
      else if (!Util.isEmpty(o.getLeverage()))
        params.put("leverage", o.getLeverage());
      params.put("ordertype", toOrderTypeName(o.getType()));
      params.put("volume", formatPrice(o.getAdjustedQuantity()));
      // LMT sends its limit as price. TRAILLMT and STPLMT set price2 to the limit and fall through
      // to their plain case, which sets price to the aux price. MKT sends no price.
      switch (o.getType()) {
      case LMT:
        params.put("price", formatPrice(o.getAdjustedLimitPrice()));
        break;
      case TRAILLMT:
        params.put("price2", formatPrice(o.getAdjustedLimitPrice()));
      case TRAIL:
        params.put("price", formatPrice(o.getAdjustedAuxPrice()));
        break;
      case STPLMT:
        params.put("price2", formatPrice(o.getAdjustedLimitPrice()));
      case STP:
        params.put("price", formatPrice(o.getAdjustedAuxPrice()));
        break;
      }
      params.put("userref", o.getClientId());
      // The order stays listed as pending while AddOrder runs, and finally removes it whatever the
      // outcome.
      addPendingOrder(o);
      JSONObject response = postJSON2("/0/private/AddOrder", params);
      // The first txid becomes the order id. A null reply from postJSON2 raises an exception here,
      // which becomes E_PLACE_ORDER below.
      markOrderSubmitted(o, response.obj("result").getStringList("txid").get(0));
    }
    catch (MWException e)
    {
      // An MWException marks the order rejected. A new order rethrows so the caller sees the
      // failure. An existing one, as when modifyOrder places it again, is reported to
      // OrderDirectory instead.
      o.setRejected(true);
      o.setRejectCode("REJECTED");
      o.setRejectReason(e.getMessage());
      e.printStackTrace();
      if (!o.isNew()) {
        OrderDirectory.orderRejected(o.getOrderId());
      }
      else
        throw e;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_PLACE_ORDER, e.getMessage());
    } finally {
      removePendingOrder(o);
    }
  }

  /**
   * Moves the order to the exchange id first. An order that is already filled is left as it is;
   * otherwise its changes are committed and it becomes SUBMITTED with the current date.
   */
  private void markOrderSubmitted(MWOrder o, String orderId) {
    OrderDirectory.assignNewOrderId(o, orderId);
    if (o.isFilled())
      return;
    o.commitChanges();
    o.setOrderDate(new Date());
    o.setStatus(OrderStatus.SUBMITTED);
    OrderDirectory.orderModified(orderId);
  }

  /**
   * Orders are replaced rather than edited: cancel first, then place the same order object again,
   * which gives it a new order id. If the cancel throws, nothing is placed.
   */
  @Override
  public void modifyOrder(MWOrder order) throws MWException {
    try {
      addPendingOrder(order);
      sendCancel(order);
      placeOrder(order);
    } finally {
      removePendingOrder(order);
    }
  }

  /**
   * Sends CancelOrder for the order id. postJSON2 already throws errors other than busy or
   * unavailable. Those two survive only when all five attempts were busy, and then, as with a null
   * result, the cancel counts as unconfirmed.
   */
  @SneakyThrows
  private void sendCancel(MWOrder o) {
    try {
      String uri = "/0/private/CancelOrder";
      Map params = new LinkedHashMap();
      params.put("txid", o.getOrderId());
      JSONObject result = postJSON2(uri, params);
      if ((result == null) || (hasErrorCode(result, new String[] { "EService:Busy", "EService:Unavailable" })))
        throw new MWException(ErrorCodes.E_CANCEL_ORDER, "cancel not confirmed: " + o.getOrderId());
    }
    catch (MWException e) { throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, e.getMessage());
    }
  }

  @Override
  public void cancelOrder(MWOrder order) {
    // The directory is updated only after the exchange accepted the cancel, because sendCancel
    // throws otherwise.
    sendCancel(order);
    OrderDirectory.cancelOrder(order.getOrderId());
    // For OCO orders, unfilled siblings with the same OCA id are marked canceled in the directory,
    // but no cancel request is sent for them.
    if (order.isOCO()) {
      List oco = OrderDirectory.findByOCAId(order.getOCAId());
      Iterator it = oco.iterator();
      while (it.hasNext()) {
        MWOrder o = (MWOrder)it.next();
        if ((o != order) && (!o.isFilled()))
          OrderDirectory.cancelOrder(o.getOrderId());
      }
    }
  }

  /**
   * Closes both sockets with code 1000 and cancels the keep-alive. The finally block resets
   * sockets, flags and consumers even if closing threw.
   */
  @Override
  public void disconnect() {
    try {
      if (publicSocket != null)
        publicSocket.disconnect(1000, "ok");
      if (privateSocket != null)
        privateSocket.disconnect(1000, "ok");
      if (keepAliveFuture != null) {
        keepAliveFuture.cancel(true);
        keepAliveFuture = null;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      publicSocket = null;
      privateSocket = null;
      connected = false;
      allowsHedging();
      dataConsumer.stop();
      userConsumer.stop();
      disconnectRequested = false;
    }
    connected = false;
  }

  /**
   * Returns no bars when the request is overridden, or when the end time lags server time by more
   * than the cutoff for the interval. Intervals other than the four checked have no cutoff.
   */
  @Override
  public ServiceListResult loadBars(BarRequest req, long from, long to)
  {
    if (req.isOverridden()) {
      return new ServiceListResult();
    }
    MWInstrument inst = req.getInstrument();
    int interval = req.getAdjustedInterval();
    long diff = getServerTime() - to;
    // diff is in milliseconds, so the cutoffs are 12 hours for interval 1, 60 hours for 5, 15 days
    // for 30 and 730.5 days for 1440.
    if ((interval == 1) && (diff > 43200000L)) {
      return new ServiceListResult();
    }
    if ((interval == 5) && (diff > 216000000L)) {
      return new ServiceListResult();
    }
    if ((interval == 30) && (diff > 1296000000L)) {
      return new ServiceListResult();
    }
    if ((interval == 1440) && (diff > 63115200000L)) {
      return new ServiceListResult();
    }
    List bars = new ArrayList();
    Map params = new LinkedHashMap();

    String sym = getPairName(inst);
    params.put("pair", sym);
    params.put("interval", interval + "");
    long end = getServerTime();
    from = Util.roundHour(from);
    long elapsed = end - from;
    try
    {
      String uri = "/0/public/OHLC";
      JSONObject json = getJSON2(uri, params);
      BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, interval);
      JSONObject result = json.obj("result");
      Set keys = result.keySet();
      String key = null;
      if (Util.isEmpty(keys)) {
        return new ServiceListResult(bars);
      }
      // The OHLC result holds the bar array under the pair key next to a "last" entry. The last
      // key iterated that is not "last" is used.
      for (Iterator it = keys.iterator(); it.hasNext(); ) { String k = (String)it.next();
        if (!Util.compareIgnoreCase(k, "last"))
          key = k;
      }
      if (Util.isEmpty(key)) {
        Util.log.warning("KrakenService::getHistoricalData() key not found for sym: " + sym);
        return new ServiceListResult(bars);
      }
      JSONArray data = result.getJSONArray(key);
      List dataArr = data.asArrayList();
      for (Iterator it = dataArr.iterator(); it.hasNext(); ) { Object o = it.next();
        JSONArray bar = (JSONArray)o;
        // Column 0 is in seconds and is converted to milliseconds, e.g. 1700000000 becomes
        // 1700000000000. The other columns go to createBar by position, and a null bar is skipped.
        Bar2 newBar = createBar(inst, false, barSize, bar.getLong(0) * 1000L, bar.getFloat(1), bar
          .getFloat(2), bar.getFloat(3), bar.getFloat(4), bar.getFloat(6), 0.0F, 0.0F, 0, 0.0F, bar
          .getFloat(5), bar.getInt(7), 0, 0);
        if (newBar != null) {
          bars.add(newBar);
        }
      }
      return new ServiceListResult(bars);
    }
    catch (Exception e) {
      // Failures are returned inside the result instead of thrown, with the MWException error id
      // when there is one and an empty id otherwise.
      String err = "";
      if ((e instanceof MWException)) {
        MWException mwe = (MWException)e;
        err = mwe.getErrorId();
      }
      return new ServiceListResult(bars, err, e.getMessage());
    }
  }

  /**
   * The REST pair name is the service symbol with slashes removed, uppercased, e.g. XBT/USD gives
   * XBTUSD.
   */
  private String getPairName(MWInstrument inst) {
    return Util.replace(inst.getSymbol(getServiceType()), "/", "").toUpperCase();
  }

  /**
   * The websocket pair name is the wsname of the matching asset pair, or the service symbol when
   * the table has no entry for it.
   */
  private String getWsPairName(MWInstrument ins) {
    JSONObject json = (JSONObject)assetPairs.get(getPairName(ins));
    if (json == null) {
      return ins.getSymbol(getServiceType());
    }
    return json.str("wsname");
  }

  /**
   * Sends nothing when the socket or the message is missing.
   */
  private void sendPrivate(JSONObject json) {
    if ((privateSocket == null) || (json == null))
      return;
    privateSocket.sendText(json.toString(), true);
  }

  private void sendPublic(JSONObject json) {
    if ((publicSocket == null) || (json == null))
      return;
    publicSocket.sendText(json.toString(), true);
  }

  /**
   * Builds pair lists for trade and book subscriptions and removals, then sends them on the public
   * socket. Nothing is sent if that socket is closed.
   */
  @Override
  protected void updateSubscriptions(List sub, List unsub, List oSub, List oUnsub, List time, List event) {
    if ((publicSocket == null) || (!publicSocket.isOpen())) {
      Util.log.warning("KrakenService::subscribe() connection lost!");
      return;
    }
    List addList = new ArrayList();
    List obList = new ArrayList();
    List removeList = new ArrayList();
    List removeBook = new ArrayList();
    Iterator it = sub.iterator();
    Object l;
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      l = getWsPairName(lt.getInstrument());
      addList.add(l);
      // Each ticker is stored under the same websocket name that goes into the subscription.
      tickers.put(l, lt);
    }
    it = unsub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      removeList.add(getWsPairName(lt.getInstrument()));
    }
    it = oSub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      l = getWsPairName(lt.getInstrument());
      obList.add(l);
      // Each book subscription gets a fresh OrderBook for its ticker.
      setBook(lt, new OrderBook(lt));
      tickers.put(l, lt);
    }
    it = oUnsub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      removeBook.add(getWsPairName(lt.getInstrument()));
    }
    JSONObject sub_obj = new JSONObject();
    // One message object is reused. The subscribe message is sent three times, with only sub_obj's
    // name changing between trade, ticker and spread, and the book request adds depth 1000.
    l = new JSONObject();

    ((JSONObject)l).put("event", "subscribe");
    if (!Util.isEmpty(addList)) {
      ((JSONObject)l).put("pair", addList);
      sub_obj.put("name", "trade");
      ((JSONObject)l).put("subscription", sub_obj);
      sendPublic((JSONObject)l);
      sub_obj.put("name", "ticker");
      sendPublic((JSONObject)l);
      sub_obj.put("name", "spread");
      sendPublic((JSONObject)l);
    }
    if (!Util.isEmpty(obList)) {
      ((JSONObject)l).put("pair", obList);
      sub_obj.put("name", "book");
      sub_obj.put("depth", 1000);
      ((JSONObject)l).put("subscription", sub_obj);
      sendPublic((JSONObject)l);
    }
    ((JSONObject)l).put("event", "unsubscribe");
    // The same object, switched to unsubscribe, is reused for the trade, ticker and spread
    // removals and then for book removals.
    if (!Util.isEmpty(removeList)) {
      ((JSONObject)l).put("pair", removeList);
      sub_obj.put("name", "trade");
      ((JSONObject)l).put("subscription", sub_obj);
      sendPublic((JSONObject)l);
      sub_obj.put("name", "ticker");
      sendPublic((JSONObject)l);
      sub_obj.put("name", "spread");
      sendPublic((JSONObject)l);
    }
    ((JSONObject)l).put("event", "unsubscribe");
    if (!Util.isEmpty(removeBook)) {
      ((JSONObject)l).put("pair", removeBook);
      sub_obj.put("name", "book");
      ((JSONObject)l).put("subscription", sub_obj);
      sendPublic((JSONObject)l);
    }
  }

  /**
   * Replaces any existing public socket, and its messages go to dataConsumer.
   */
  private void connectPublic() throws MWException {
    if (publicSocket != null) {
      publicSocket.disconnect(1000, "ok");
    }
    publicSocket = createSocket("wss://ws.kraken.com/", dataConsumer);
  }

  /**
   * Without a key no private socket is opened. Each connect fetches a fresh websocket token and
   * subscribes to openOrders and ownTrades with it, and the messages go to userConsumer.
   */
  private void connectPrivate() throws MWException {
    if (Util.isEmpty(apiKey))
      return;
    if (privateSocket != null) {
      privateSocket.disconnect(1000, "ok");
    }
    try {
      HttpResponse2 response = privateRequest("/0/private/GetWebSocketsToken", null);
      String token = new JSONObject(response.getText()).obj("result").str("token");
      privateSocket = createSocket("wss://ws-auth.kraken.com/", userConsumer);
      JSONObject sub = new JSONObject();
      sub.put("name", "openOrders");
      sub.put("token", token);
      JSONObject obj = new JSONObject();
      obj.put("event", "subscribe");
      obj.put("subscription", sub);
      sendPrivate(obj);
      // The same message is sent again with only the subscription name changed.
      sub.put("name", "ownTrades");
      sendPrivate(obj);
    } catch (MWException e) { throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
  }

  /**
   * connect() on the neovisionaries WebSocket blocks until the handshake finishes, so the returned
   * socket is open. Any failure becomes E_CONNECTION_FAILED.
   */
  private WebSocket createSocket(String uri, AsyncConsumer consumer) throws MWException {
    try {
      return new WebSocketFactory().createSocket(uri).addListener(new KrakenWebSocketListener(this, consumer)).connect();
    }
    catch (Exception e)
    {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
  }

  private HttpResponse2 getPublic(String uri) throws MWException { return publicRequest(uri, (Map)null); }

  /**
   * Public GET with up to 10 attempts, one second apart. Busy or unavailable replies and non-2xx
   * statuses are retried, other error bodies throw through checkErrors, and unparsable text
   * returns null.
   */
  private JSONObject getJSON2(String uri, Map params) throws MWException {
    JSONObject result = null;
    for (int z = 0; z < 10; z++) {
      HttpResponse2 response = publicRequest(uri, params);
      if (response.isSuccessful()) {
        try {
          result = new JSONObject(response.getText());
          if (hasErrorCode(result, new String[] { "EService:Busy", "EService:Unavailable" })) {
            Thread.sleep(1000L);
          }
          else
          {
            checkErrors(result, response.getMessage());
            return result;
          }
        }
        catch (MWException e)
        {
          throw e;
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      } else {
        Util.log.warning("KrakenService::getJSON() bad response: " + response
          .getStatusCode() + " " + response.getMessage() + " " + response.getText());
        try
        {
          Thread.sleep(1000L);
        }
        catch (Exception e) {
        }
      }
    }
    // After all attempts, this is the last parsed busy reply, or null if no attempt got a 2xx
    // reply.
    return result;
  }

  private JSONObject postJSON2(String uri, Map params) throws MWException {
    JSONObject result = null;
    // This follows the retry scheme of getJSON2 but with only 5 attempts, because every private
    // call consumes a fresh nonce and rate-limit budget. A non-2xx reply to AddOrder is thrown
    // instead of retried, since the order may already be live. Callers must handle a null result.
    for (int z = 0; z < 5; z++) {
      HttpResponse2 response = privateRequest(uri, params);
      if (response.isSuccessful()) {
        try {
          result = new JSONObject(response.getText());
          if (hasErrorCode(result, new String[] { "EService:Busy", "EService:Unavailable" })) {
            Thread.sleep(1000L);
          }
          else
          {
            checkErrors(result, response.getMessage());
            return result;
          }
        }
        catch (MWException e)
        {
          throw e;
        } catch (Exception e) {
          e.printStackTrace();
          return null;
        }
      } else {
        Util.log.warning("KrakenService::postJSON() bad response: " + response
          .getStatusCode() + " " + response.getMessage() + " " + response.getText());
        if (uri.indexOf("AddOrder") >= 0)
          throw new MWException(ErrorCodes.E_PLACE_ORDER, response.getStatusCode() + " " + response.getMessage());
        try
        {
          Thread.sleep(1000L);
        }
        catch (Exception e) {
        }
      }
    }
    // After all attempts, this is the last busy reply or null, as in getJSON2.
    return result;
  }

  /**
   * Runs the fetch inside the rate limiter, and skips it during service shutdown.
   */
  private HttpResponse2 publicRequest(String uri, Map params) throws MWException {
    ResultHolder holder = new ResultHolder();
    runRateLimited(uri, () -> {
      String url = baseUrl + uri;
      if (ServiceManager.isShutdown())
        return;
      holder.set(HttpUtils.fetch(url, null, params, 60000));
    });
    return (HttpResponse2)holder.get();
  }

  /**
   * Builds a signed form POST. The caller's params are copied, so adding the nonce leaves the
   * caller's map unchanged.
   */
  private HttpResponse2 privateRequest(String uri, Map params) throws MWException {
    ResultHolder holder = new ResultHolder();
    runRateLimited(uri, () -> {
      try {
        Map data = params == null ? new LinkedHashMap() : new LinkedHashMap(params);
        Map headers = new LinkedHashMap();
        headers.put("API-Key", apiKey);
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        // Nonce creation and the POST both run under nonceLock, so private requests go out one at
        // a time and in nonce order. Example: with lastNonce 1000 and the clock at 1000, the nonce
        // becomes 1001.
        synchronized (this.nonceLock) {
          // the nonce must strictly increase between private calls
          long nonce = System.currentTimeMillis();
          while (nonce <= this.lastNonce) {
            nonce += 1L;
          }
          this.lastNonce = nonce;
          String nonceStr = nonce + "";
          data.put("nonce", nonceStr);
          String qs = HttpUtils.encodeForm(data);
          // The signature covers exactly the encoded form sent below, including the nonce added
          // last.
          headers.put("API-Sign", sign(uri, nonceStr, qs));
          if (ServiceManager.isShutdown())
            return;
          holder.set(HttpUtils.postString(baseUrl + uri, headers, qs, "application/x-www-form-urlencoded", 60000));
        }
      } catch (MWException e) {
        throw e;
      } catch (Exception e) {
        Util.log.info("KrakenService::post() Error: " + e.getMessage() + " url: " + baseUrl + uri);
        throw new MWException(e, ErrorMessages.E_HTTP_POST, new Object[] {e.getMessage() });
      }
    });
    return (HttpResponse2)holder.get();
  }

  /**
   * Builds the API-Sign value: HMAC-SHA512 keyed with the base64-decoded secret, over the URI path
   * followed by the SHA-256 of nonce plus form body, base64-encoded. Any failure is printed and
   * gives null.
   */
  String sign(String uri, String nonce, String qs) {
    try {
      MessageDigest sha256 = MessageDigest.getInstance("SHA-256");
      sha256.update((nonce + qs).getBytes());
      Mac mac = Mac.getInstance("HmacSHA512");
      mac.init(new SecretKeySpec(Base64.decodeBase64(apiSecret.getBytes()), "HmacSHA512"));
      mac.update(uri.getBytes());
      return new String(Base64.encodeBase64(mac.doFinal(sha256.digest())));
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Rate-limit counter and the start of its current 3-second window, both changed only under
   * syncRequestId.
   */
  private int callCount = 0;
  private long callWindowStart = System.currentTimeMillis();

  /**
   * Counter-based limiter. Each full 3 seconds since the window start takes one off the count, the
   * call's cost is added, and above 15 the thread sleeps. The task then runs outside the lock, and
   * failures other than MWException become E_CALL_ACTION.
   */
  public void runRateLimited(String uri, ThrowingTask task) throws MWException {
    // call cost: history queries count double, order placement and cancels are not throttled
    int amount = 1;
    if (uri.indexOf("Ledger") >= 0) {
      amount = 2;
    }
    else if (uri.indexOf("Trades") >= 0) {
      amount = 2;
    }
    else if (uri.indexOf("AddOrder") >= 0) {
      amount = 0;
    }
    else if (uri.indexOf("CancelOrder") >= 0) {
      amount = 0;
    }
    if (amount > 0) {
      synchronized (this.syncRequestId) {
        int maxCount = 15;
        int intervalSeconds = 3;
        long now = System.currentTimeMillis();
        int checkCount = (int)((now - this.callWindowStart) / (intervalSeconds * 1000));
        long windowOffset = (now - this.callWindowStart) % (intervalSeconds * 1000);
        if (checkCount > 0) {
          this.callCount -= checkCount;
        }
        if (this.callCount < 0) {
          this.callCount = 0;
        }
        this.callCount += amount;
        if (this.callCount > maxCount) {
          // Example: count 14 at the window start and a Trades call 1000 ms later gives no decay
          // and a count of 16. newWindow is start plus 3*(16-15+1)*1000 minus 1000, i.e.
          // start+5000, so delay is 4000 and the sleep lasts 5000 ms. The count is then held at
          // 15.
          long newWindow = this.callWindowStart + intervalSeconds * (this.callCount - maxCount + 1) * 1000L - windowOffset;
          long delay = newWindow - now;
          try {
            // The sleep runs while holding syncRequestId, so other throttled calls wait behind it.
            if (delay > 0L)
              Thread.sleep(delay + 1000L);
          }
          catch (Exception e) {
            e.printStackTrace();
          }
          this.callWindowStart = newWindow;
          this.callCount = maxCount;
        }
        else if (checkCount > 0) {
          // Keeps the window's phase: the start moves to the most recent 3-second boundary.
          this.callWindowStart = (now - windowOffset);
        }
      }
    }
    try {
      task.run();
    } catch (MWException e) { throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CALL_ACTION, e.getMessage());
    }
  }

  /**
   * True when any entry of the error array matches the given codes per Util.compareIgnoreCase.
   * False when there is no error field.
   */
  private boolean hasErrorCode(JSONObject result, String[] errors) {
    if (!result.has("error"))
      return false;
    List l = result.getStringList("error");
    Iterator it = l.iterator();
    while (it.hasNext()) {
      String s = (String)it.next();
      if (Util.compareIgnoreCase(errors, s))
        return true;
    }
    return false;
  }

  /**
   * Throws E_SEND_REQUEST with the fallback and the first error when the error field is non-empty.
   * An empty array passes.
   */
  private void checkErrors(JSONObject json, String fallback) throws MWException {
    if (!Util.isEmpty(json.str("error"))) {
      List l = json.getStringList("error");
      if (l.size() > 0)
        throw new MWException(ErrorMessages.E_SEND_REQUEST, fallback, l.get(0));
    }
  }

  /**
   * Consumers for public and private socket messages, started in connect and stopped in
   * disconnect.
   */
  private AsyncConsumer dataConsumer = new KrakenMarketDataHandler(this, "Kraken Data Consumer");

  private AsyncConsumer userConsumer = new KrakenAccountHandler(this, "Kraken User Consumer");

  /**
   * Registers one history trade as an execution. The trade id fills several id slots, and
   * ordertxid links it to its order. Unknown pairs are printed and skipped.
   */
  private void onTradeExecuted(String tx, JSONObject json)
  {
    MWInstrument inst = findInstrument(json.str("pair"));
    if (inst == null) {
      System.err.println("pair not found! " + json.str("pair"));
      return;
    }
    float price = json.getFloat("price");
    // Quantity is derived as cost over price, e.g. cost 500 at price 25000 gives 0.02.
    float qty = json.getFloat("cost") / price;
    boolean buy = false;
    OrderAction action = toOrderAction(json.str("type"));
    // The cast applies before the multiply, so fractional seconds are dropped: 1700000000.7
    // becomes 1700000000000.
    Executions.register(inst, tx, "", getApiKey(), tx, tx, json.str("ordertxid"), (long)json
      .getDouble("time") * 1000L, "Kraken", action, qty, json.getFloat("price"), json.getFloat("fee"), buy, 0.0D, 0.0D);
  }

  /**
   * Builds a position from an OpenPositions entry or a closed-position trade. Returns null when
   * the pair can't be resolved.
   */
  final Position toPosition2(String id, JSONObject json) {
    MWInstrument inst = findInstrument(json.str("pair"));
    if (inst == null) {
      Util.log.warning("KrakenService::toPosition() instrument not found: " + json.str("pair"));
      return null;
    }
    float cost = json.getFloat("cost");
    float qty = json.getFloat("vol");
    // Without a price, the entry price is cost over volume, e.g. cost 1000 and vol 0.5 give 2000.
    // Sell positions carry a negative quantity.
    float entryPrice = json.getFloat("price", cost / qty);
    if (json.ini("type", "sell")) qty *= -1.0F;
    String orderId = json.str("ordertxid");
    // A position counts as open when posstatus is "open" or "Opened".
    boolean open = json.ini("posstatus", "open", "Opened");
    Position pos = new Position(orderId, getApiKey(), "", LiveTicker.get(inst), open, getConnectionId());
    float fee = json.getFloat("fee");
    pos.setTransactionId(id);
    pos.setOpenTime(json.getLong("time") * 1000L);
    pos.setAvgPrice(entryPrice);
    pos.setQuantity(qty);
    pos.setClosedQuantity(json.getFloat("vol_closed"));
    pos.setInitialMargin(json.getFloat("margin"));
    pos.updateUnrealizedPnL();
    // For closed entries, cprice is the exit price and the whole quantity counts as closed. PnL
    // comes from inst.calcPnL on the price difference and the signed quantity, and cfee is added
    // to the fee.
    if (!open) {
      float exitPrice = json.getFloat("cprice");
      pos.setAvgClosePrice(exitPrice);
      pos.setPnl(inst.calcPnL(exitPrice - entryPrice, qty));
      pos.setClosedQuantity(qty);
      pos.setCloseTime(json.getLong("time") * 1000L);
      fee += json.getFloat("cfee");
    }
    pos.setCommission(fee);
    return pos;
  }

  /**
   * Creates or updates the directory's order for an OpenOrders entry and returns it, or returns
   * null when the pair can't be resolved. New orders go through createOrder and existing ones
   * through orderModified.
   */
  final MWOrder toOrder2(String oid, JSONObject json)
  {
    JSONObject desc = json.obj("descr");
    String pair = desc.str("pair");
    MWInstrument inst = findInstrument(pair);
    if (inst == null) {
      Util.log.warning("KrakenService::toOrder() instrument not found: " + pair);
      return null;
    }
    boolean create = false;
    MWOrder order = OrderDirectory.findOrder(getApiKey(), oid);
    OrderStatus status = toOrderStatus(json.str("status"));
    if (order == null) {
      order = new MWOrder(getApiKey(), oid, LiveTicker.get(inst), toOrderAction(desc.str("type")), toOrderType(desc
        .str("ordertype")), status);
      create = true;
    }
    // Orders are always given GTC.
    order.setTif(TIF.GTC);
    order.setStatus(status);
    // opentm is in seconds with a fraction, e.g. 1700000000.5 gives 1700000000500.
    order.setCreated((long) (json.getDouble("opentm") * 1000L));
    order.setClientId(json.str("userref"));
    order.setQuantity(json.getFloat("vol"));
    // A stop price comes from descr.price. A limit price comes from descr.price, or from
    // descr.price2 when the order is also a stop.
    if (order.isLimit())
      order.setLimitPrice(desc.getFloat(order.isStop() ? "price2" : "price"));
    if (order.isStop()) {
      order.setStopPrice(desc.getFloat("price"));
    }
    // A leverage of "none" is ignored.
    if ((desc.has("leverage")) && (!desc.ini("leverage", "none"))) {
      order.setLeverage(desc.str("leverage"));
    }
    order.setFilled(json.getFloat("vol_exec"));
    // Any executed volume sets PARTIALLY_FILLED, replacing the status read above.
    if (order.getFilled() > 0.0F) {
      order.setStatus(OrderStatus.PARTIALLY_FILLED);
    }
    if (create)
      OrderDirectory.createOrder(order);
    else
      OrderDirectory.orderModified(order.getOrderId());
    return order;
  }

  /**
   * Maps Kraken side strings. An unknown value is printed and gives null, and empty input also
   * gives null.
   */
  static OrderAction toOrderAction(String val) {
    if (Util.isEmpty(val)) return null;
    OrderAction action = null;
    switch (val) {
    case "buy": action = OrderAction.BUY; break;
    case "sell": action = OrderAction.SELL; break;
    default: System.err.println("unknown order action: " + val);
    }
    return action;
  }

  /**
   * Several Kraken types fold into one platform type, so the mapping does not round-trip:
   * take-profit reads as LMT and is sent back as "limit". Unknown strings are printed and give
   * null.
   */
  static OrderType toOrderType(String val) {
    if (Util.isEmpty(val)) return null;
    OrderType type = null;
    switch (val) {
    case "limit": type = OrderType.LMT; break;
    case "market": type = OrderType.MKT; break;
    case "stop-loss": type = OrderType.STP; break;
    case "stop-loss-profit": type = OrderType.STP; break;
    case "stop-loss-profit-limit": type = OrderType.STPLMT; break;
    case "stop-loss-limit": type = OrderType.STPLMT; break;
    case "stop-loss-and-limit": type = OrderType.STPLMT; break;
    case "take-profit": type = OrderType.LMT; break;
    case "take-profit-limit": type = OrderType.LMT; break;
    case "trailing-stop": type = OrderType.TRAIL; break;
    case "trailing-stop-limit": type = OrderType.TRAILLMT; break;
    case "settle-position": type = OrderType.LMT; break;
    default: System.err.println("unknown order type: " + val);
    }
    return type;
  }

  /**
   * Reverse mapping used by placeOrder. A type without a case is printed and gives null.
   */
  static String toOrderTypeName(OrderType type) {
    if (Util.isEmpty(type)) return null;
    String val = null;
    switch (type) {
    case LMT: val = "limit"; break;
    case MKT: val = "market"; break;
    case STP: val = "stop-loss"; break;
    case STPLMT: val = "stop-loss-limit"; break;
    case TRAIL: val = "trailing-stop"; break;
    case TRAILLMT: val = "trailing-stop-limit"; break;
    default: System.err.println("unknown order type: " + type);
    }
    return val;
  }

  /**
   * Maps Kraken order states. Unknown or empty strings give null.
   */
  static OrderStatus toOrderStatus(String val) {
    if (Util.isEmpty(val)) return null;
    OrderStatus status = null;
    switch (val) {
    case "open": status = OrderStatus.SUBMITTED; break;
    case "closed": status = OrderStatus.FILLED; break;
    case "canceled": status = OrderStatus.CANCELED; break;
    case "pending": status = OrderStatus.PRE_SUBMITTED; break;
    case "expired": status = OrderStatus.EXPIRED; break;
    default: System.err.println("unknown order status: " + val);
    }
    return status;
  }
}
