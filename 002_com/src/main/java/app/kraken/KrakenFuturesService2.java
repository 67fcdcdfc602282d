/*
 * Connects the platform to the Kraken Futures exchange. A WebSocket carries the authenticated
 * account feeds and the public ticker, trade and book feeds. Signed REST calls load instruments,
 * accounts, positions, fills and open orders, and place, edit and cancel orders. connect must run
 * first: it records the credentials and demo mode, opens the socket, completes the challenge
 * handshake, and loads the shared krakenInstruments catalog that findInstrument and
 * findInstruments read. Every REST call goes through submitTask with a ResultHolder, and private
 * calls build nonce-and-HMAC headers under syncLock. Static helpers map the exchange's sides,
 * order types, statuses and timestamps to platform enums and epoch milliseconds.
 */
package app.kraken;

import static com.melsanex.common.ErrorMessages.E_HTTP_POST;
import static com.melsanex.common.Util.UTC;
import static com.melsanex.common.Util.isEmpty;
import static com.melsanex.platform.common.Enums.OrderAction.BUY;
import static com.melsanex.platform.common.Enums.OrderAction.SELL;
import static com.melsanex.platform.common.Enums.OrderStatus.BUSTED;
import static com.melsanex.platform.common.Enums.OrderStatus.CANCELED;
import static com.melsanex.platform.common.Enums.OrderStatus.FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.PARTIALLY_FILLED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUBMITTED;
import static com.melsanex.platform.common.Enums.OrderStatus.SUSPENDED;
import static com.melsanex.platform.common.ErrorCodes.E_CANCEL_ORDER;
import static com.melsanex.platform.common.ErrorCodes.E_CONNECTION_FAILED;
import static com.melsanex.platform.common.ErrorCodes.E_KRAKEN_OCO_INVALID;
import static com.melsanex.platform.common.ErrorCodes.E_LOAD_ACCOUNTS;
import static com.melsanex.platform.common.ErrorCodes.E_LOAD_ORDERS;
import static com.melsanex.platform.common.ErrorCodes.E_LOAD_POSITIONS;
import static com.melsanex.platform.common.ErrorCodes.E_LOAD_TRADES;
import static com.melsanex.platform.common.ErrorCodes.E_PLACE_ORDER;
import static com.melsanex.platform.sdk.common.Enums.BarSizeType.LINEAR;

import app.bars.Bar2;
import com.melsanex.platform.databean.OrderPresetStore;

import com.melsanex.common.ErrorMessages;
import com.melsanex.common.Globals;
import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ResultHolder;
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
import com.melsanex.platform.databean.Position;
import com.melsanex.platform.databean.Positions;
import com.melsanex.platform.databean.Ticker;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.ServiceManager;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.SymbolUtil;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;
import com.melsanex.common.Task;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketFactory;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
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
import java.util.TreeSet;
import java.util.concurrent.ScheduledFuture;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONObject;

public class KrakenFuturesService2 extends ServiceBase {
  /**
   * Wait limit for each handshake step in connect; REST requests use TIMEOUT_MS * 12, which is
   * 60000.
   */
  static final int TIMEOUT_MS = 5000;
  static final String DEMO_REST_URL = "https://demo-futures.kraken.com";
  static final String REST_URL = "https://futures.kraken.com";
  static final String DEMO_WS_URL = "wss://demo-futures.kraken.com/ws/v1";
  static final String WS_URL = "wss://futures.kraken.com/ws/v1";
  /**
   * Set by connect and read by restBaseUrl and connect to choose between the demo hosts and the
   * live hosts.
   */
  private boolean demo = false;

  public KrakenFuturesService2() {
    super(new KrakenFuturesService());
  }

  /**
   * Acts only while connected, handing reconnection to scheduleReconnect; a disconnected service
   * is left as it is.
   */
  protected void onRefresh() {
    if (isConnected()) {
      Util.log.info("KFService::doWakeup() reconnecting");
      scheduleReconnect();
    }
  }

  private String restBaseUrl() { return demo ? DEMO_REST_URL : REST_URL; }

  protected boolean usesThrottle() {
    return true;
  }

  protected int throttleQueueSize() {
    return 60000;
  }

  protected int getDefaultFields() {
    return 400;
  }

  /**
   * The API key comes from the record's symbol field and the secret from its exchange field. An
   * MWException passes through unchanged, and any other failure becomes E_CONNECTION_FAILED, so
   * callers see one error type.
   */
  public boolean connect(ServiceRecord sd, boolean configOnly) throws MWException {
    try {
      apiKey = sd.getSymbol();
      apiSecret = sd.getExchange();
      // Demo mode is on only when the record's type equals "DEMO" ignoring case; it picks both the
      // socket URL here and the REST base URL.
      demo = Util.compareIgnoreCase(sd.getType(), "DEMO");
      connected = false;
      // Any earlier socket is closed with normal close code 1000 before it is replaced.
      if (socket != null) socket.disconnect(1000, "ok");

      try {
        socket = connectSocket(demo ? DEMO_WS_URL : WS_URL, userConsumer);
        // The consumer is started after the socket opens and before the handshake, so it is
        // already running when handshake replies arrive.
        userConsumer.start();
        // Each step sends its message and then waits up to TIMEOUT_MS under requestId. The listener
        // is expected to fill challenge or lastError before the next step reads them, so the
        // challenge must be received before the subscribe step can sign it.
        runWithTimeout(requestId, TIMEOUT_MS, () -> {
          sendMessage(Map.of("event", "challenge", "api_key", apiKey));
        });
        if (!Util.isEmpty(lastError)) {
          throw new MWException(E_CONNECTION_FAILED, lastError);
        }
        runWithTimeout(requestId, TIMEOUT_MS, () -> {
          sendMessage(Map.of("event", "subscribe", "feed", "notifications_auth",
            "api_key", apiKey, "original_challenge", challenge, "signed_challenge", signChallenge()));
        });
        if (!Util.isEmpty(lastError)) {
          throw new MWException(E_CONNECTION_FAILED, lastError);
        }
      }
      catch (MWException ex) {
        throw ex;
      } catch (Exception ex) {
        ex.printStackTrace();
        throw new MWException(E_CONNECTION_FAILED, ex.getMessage());
      }
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      throw new MWException(E_CONNECTION_FAILED, ex.getMessage());

    }
    // With configOnly the method returns right after authentication: instruments are not loaded,
    // no private feeds are subscribed, connected stays false, no heartbeat is scheduled and the
    // service is not registered.
    if (configOnly) return true;

    loadInstruments();
    // Netting mode, the data-changed notice and the five private feed subscriptions happen only
    // when supportsMargin() is false.
    if (!supportsMargin()) {
      allowsNetting();
      notifyDataChanged();
      consumeBookUpdates();
    }
    // connected turns true only after the steps above. The heartbeat is then scheduled with 5000
    // as its delay argument, and registration comes last.
    connected = true;
    heartbeatFuture = Globals.schedule(heartbeatTask, 5000);
    registerService();
    return true;
  }

  /**
   * Subscribes the open orders, positions, account log, fills and balances feeds. Each message
   * carries the handshake challenge and its signature, which depends only on challenge and
   * apiSecret. Nothing is sent while the socket is missing or closed.
   */
  private void consumeBookUpdates() {
    if (socket != null && socket.isOpen()) {
      sendMessage(Map.of("event", "subscribe", "feed", "open_orders_verbose", "api_key", apiKey,
        "original_challenge", challenge, "signed_challenge", signChallenge()));
      sendMessage(Map.of("event", "subscribe", "feed", "open_positions", "api_key", apiKey,
        "original_challenge", challenge, "signed_challenge", signChallenge()));
      sendMessage(Map.of("event", "subscribe", "feed", "account_log", "api_key", apiKey,
        "original_challenge", challenge, "signed_challenge", signChallenge()));
      sendMessage(Map.of("event", "subscribe", "feed", "fills", "api_key", apiKey,
        "original_challenge", challenge, "signed_challenge", signChallenge()));
      sendMessage(Map.of("event", "subscribe", "feed", "balances", "api_key", apiKey,
        "original_challenge", challenge, "signed_challenge", signChallenge()));
    }
  }

  /**
   * The finally block resets state even when closing the socket throws: the socket is dropped, the
   * consumer is stopped, and the heartbeat is cancelled with interruption.
   */
  public void disconnect() {
    try {
      if (socket != null) socket.disconnect(1000, "ok");
    } catch (Exception ex) {
      ex.printStackTrace();
    } finally {
      socket = null;
      connected = false;
      // connect calls allowsNetting only on its non-margin path, but this call runs on every
      // disconnect.
      allowsHedging();
      userConsumer.stop();
      if (heartbeatFuture != null) {
        heartbeatFuture.cancel(true);
        heartbeatFuture = null;
      }
      // Clears the pending-disconnect flag so a later disconnect request starts fresh.
      disconnectRequested = false;
    }
    connected = false;
  }

  /** Look up symbols  */
  protected List findInstruments(String symbol, String title, Enums.InstrumentType type, String subType, String exchange, boolean excludeBase) {
    List list = new ArrayList();
    // A null query becomes empty, and an empty query skips the symbol-prefix filter below.
    if (symbol == null) symbol = "";
    symbol = symbol.toUpperCase();
    for (MWInstrument i : MWInstrument.getAll()) {
      if (i.getSourceType() != getServiceType()) continue;
      try {
        String baseSym = i.getSymbol(getServiceType()).toUpperCase();
        String sym = SymbolUtil.sanitizeSymbol(baseSym);
        // An instrument matches if either its raw or its sanitized symbol starts with the query; a
        // title filter matches against either the title or the description.
        if (!Util.isEmpty(symbol) && !baseSym.startsWith(symbol) && !sym.startsWith(symbol)) continue;
        if (!Util.isEmpty(exchange) && !Util.compare(exchange, i.getExchange())) continue;
        if (type != null && type != i.getType()) continue;
        if (i.isExpired()) continue;
        if (!Util.isEmpty(title) && !Util.contains(i.getTitle(), title) && !Util.contains(i.getDescription(), title)) continue;
        list.add(i);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // The exact match is added even if the filters above excluded it, for example when it is
    // expired or of another type.
    MWInstrument mainInst = MWInstrument.get(symbol, getServiceType());
    if (mainInst != null && !list.contains(mainInst)) list.add(mainInst);

    // Sanitized symbols already in the list, used below so catalog entries do not duplicate them.
    Set syms = new HashSet();
    for (Object o : list) {
      MWInstrument instr = (MWInstrument)o;
      String sym = instr.getSymbol().toUpperCase();
      sym = SymbolUtil.sanitizeSymbol(sym);
      syms.add(sym);
    }

    // Add in any Kraken instruments that match.
    String sanSymbol = SymbolUtil.sanitizeSymbol(symbol);
    for (InstrumentInfo i : (Collection<InstrumentInfo>) krakenInstruments.values()) {
      String instSym = i.symbol.toUpperCase();
      // Catalog entries are compared by their upper-cased symbol against the sanitized query. They
      // are built with createInstrument but not registered, unlike in findInstrument.
      if (syms.contains(instSym) || !instSym.startsWith(sanSymbol)) continue;
      MWInstrument instr = createInstrument(i);
      list.add(instr);
    }
    return list;
  }

  /**
   * Looks in the instrument registry under the key symbol + "." + service type name. Otherwise it
   * builds and registers an instrument from the exchange catalog, and it returns null when the
   * catalog has no such symbol, as before loadInstruments has run.
   */
  final MWInstrument findInstrument(String symbol) {
    symbol = SymbolUtil.sanitizeSymbol(symbol.toUpperCase());

    // First check if we have the instrument already.
    MWInstrument inst = MWInstrument.byKey(symbol + "." + getServiceType().getName());
    if (inst != null) return inst;

    // Next check if it is an instrument on the exchange.
    InstrumentInfo krakenInst = (InstrumentInfo) krakenInstruments.get(symbol);
    if (krakenInst == null) return null;
    inst = createInstrument(krakenInst);
    if (inst != null) MWInstrument.createAndRegister(inst);
    return inst;
  }

  /**
   * Creates an instrument on exchange "KFUTR" with the catalog's type and tick size. When the
   * contract size is non-zero, it reuses or adds an order preset and sets both its quantity and
   * quantity step to that size; a zero size leaves presets untouched. The preset is added but not
   * saved here, unlike in loadInstruments.
   */
  private MWInstrument createInstrument(InstrumentInfo krakenInst) {
    String symbol = krakenInst.symbol.toUpperCase();
    MWInstrument inst = new MWInstrument(symbol, krakenInst.instrumentType, "KFUTR", "", getSourceId());
    inst.setMinTick(krakenInst.tickSize);
    if (krakenInst.contractSize != 0F) {
      OrderPreset p = OrderPresetStore.getPreset(inst);
      if (p == null) {
        p = new OrderPreset(inst);
        OrderPresetStore.addPreset(p);
      }
      p.setQuantity(krakenInst.contractSize);
      p.setQuantityInc(krakenInst.contractSize);
    }
    return inst;
  }


  /**
   * Makes two requests. Spot pairs supply order minimums, and a failure there only prints the
   * error. The futures instrument list then fills the catalog; if that request fails, the method
   * returns without changing anything.
   */
  private void loadInstruments() {
    Map<String, JSONObject> pairsMap = new HashMap<>();
    // An absolute URL, so getRequest uses it as given instead of prefixing restBaseUrl, in demo
    // mode as well.
    HttpResponse2 r = getPublic("https://api.kraken.com/0/public/AssetPairs");
    if (r.isSuccessful()) {
      try {
        JSONObject j = new JSONObject(r.getText());
        JSONObject result = j.obj("result");
        if (result != null) {
          for (String key : result.keySet()) {
            JSONObject item = result.obj(key);
            if (item.has("wsname")) {
              // Keys drop the slash from the pair's wsname, so "AB/CD" is stored as "ABCD" to line
              // up with futures symbols stripped of their prefix.
              pairsMap.put(Util.replace(item.str("wsname"), "/", ""), item);
            }
          }
        }
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }

    // A failed catalog request returns silently, with no exception for connect to see.
    r = getPublic("/derivatives/api/v3/instruments");
    if (!r.isSuccessful()) return;
    try {
      JSONObject j = new JSONObject(r.getText());
      checkResponse(j, r.getMessage());
      List<JSONObject> insts = j.getObjList("instruments");
      for (JSONObject o : insts) {
        InstrumentInfo i = new InstrumentInfo(o);
        MWInstrument inst = MWInstrument.get(i.symbol, getServiceType());
        // A registered instrument whose stored tick size differs exactly from the catalog value is
        // updated and saved back to the registry.
        if (inst != null && inst.getMinTick() != i.tickSize) {
          inst.setMinTick(i.tickSize);
          MWInstrument.update(inst);
        }
        // The minimum order size is only applied to the perpetual futures
        JSONObject pair = pairsMap.get(i.symbol.substring(3).toUpperCase());
        if (pair != null && pair.has("ordermin") && i.symbol.startsWith("PF_")) {
          i.contractSize = pair.getFloat("ordermin");
        }
        // A default preset is made only for a registered instrument that has none. It uses the
        // contract size for quantity and step, fixed limit, stop and trail offsets, and is both
        // added and saved.
        if (inst != null && !inst.hasOrderPreset()) {
          OrderPreset p = new OrderPreset(inst);
          p.setQuantity(i.contractSize);
          p.setQuantityInc(i.contractSize);
          p.setLimitOffset(50);
          p.setStopOffset(10);
          p.setTrailOffset(10);
          OrderPresetStore.addPreset(p);
          OrderPresetStore.savePreset(p);
        }
        // The catalog is keyed by the symbol exactly as the exchange sends it, and being static it
        // is shared by every instance of this service.
        krakenInstruments.put(i.symbol, i);
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /** Load all account groups */
  public void refreshInfo() throws MWException {
    // Accounts are cleared before the key check, so a service without an API key ends up with no
    // accounts.
    clearAccounts();
    if (Util.isEmpty(apiKey)) return;
    HttpResponse2 r = postSigned("/derivatives/api/v3/accounts", null);
    if (!r.isSuccessful()) throw new MWException(E_LOAD_ACCOUNTS, r.getStatusCode(), r.getText());

    try {
      JSONObject j = new JSONObject(r.getText());
      checkResponse(j, r.getMessage());
      // One account exists per service, identified by the API key; balances are stored under the
      // same id.
      String accountId = getApiKey();
      Account a = new Account(accountId);
      a.setAccountName("Kraken Futures");
      a.setUseAccountName(true);
      addAccount(a);
      j = j.obj("accounts");
      for (String key : j.keySet()) {
        var obj = j.obj(key);
        // Only the "cash" entry's balances are read and other account entries are ignored.
        // Existing Balance objects are reused and updated in place, with currency codes
        // upper-cased.
        if (Util.compare(key, "cash")) {
          obj = obj.obj("balances");
          List<Balance> list = new ArrayList<>();
          for (String sym : obj.keySet()) {
            var b = BalanceDirectory.get(accountId, sym.toUpperCase());
            if (b == null) b = new Balance(accountId, sym.toUpperCase());
            b.setAvailable(obj.getDouble(sym));
            list.add(b);
          }
          BalanceDirectory.update(list, accountId);
        }
      }
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(E_LOAD_ACCOUNTS, ex.getMessage());
    }
  }

  public void refreshPositions() throws MWException {
    // The flag makes a call made during a running load return at once; the finally block clears it
    // even after an error.
    if (positionsLoading || Util.isEmpty(apiKey)) return;

    try {
      positionsLoading = true;
      HttpResponse2 r = postSigned("/derivatives/api/v3/openpositions", null);
      if (!r.isSuccessful()) throw new MWException(E_LOAD_POSITIONS, r.getStatusCode(), r.getText());

      List positions = new ArrayList();
      JSONObject j = new JSONObject(r.getText());
      checkResponse(j, r.getMessage());
      List<JSONObject> pos = j.getObjList("openPositions");
      for (JSONObject o : pos) {
        float avgPrice = o.getFloat("price");
        // Entries with a zero average price are skipped and never reach the position list.
        if (avgPrice == 0) continue;
        String symbol = o.str("symbol");
        MWInstrument inst = findInstrument(symbol);
        if (inst == null) {
          Util.log.warning("KFService::updatePositions() instrument not found: " + symbol);
          continue;
        }
        float qty = Math.abs(o.getFloat("size"));
        // The size is taken as an absolute value and negated when the side matches SHORT, so size
        // 2 on a short side gives -2, while any other side stays +2.
        if (o.ini("side", "SHORT")) qty *= -1;
        // The position id is apiKey + ":" + symbol, so each load produces the same id for a given
        // symbol.
        Position p = new Position(getApiKey() + ":" + symbol, getApiKey(), "",
          LiveTicker.get(inst), 
          qty != 0, getSourceId());
        p.setAvgPrice(avgPrice);
        p.setQuantity(qty);
        p.updateUnrealizedPnL();
        if (o.has("fillTime")) p.setOpenTime(parseTime(o.str("fillTime")));
        positions.add(p);
      }
      // A failure other than MWException is only logged, and on that path the stored positions are
      // left unchanged.
      Positions.updatePositions(positions, getAccountIds());
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      Util.log.warning("KFService::loadPositions() error: " + ex.getMessage());
    } finally {
      positionsLoading = false;
    }
  }

  /** Load all executions.  Calls Executions method to register the executions. */
  public void getDefaultInstruments() throws MWException {
    if (tradesLoading || Util.isEmpty(apiKey)) return;

    try {
      tradesLoading = true;
      HttpResponse2 r = postSigned("/derivatives/api/v3/fills", null);
      if (!r.isSuccessful()) throw new MWException(E_LOAD_TRADES, r.getStatusCode(), r.getText());
      ArrayList execs = new ArrayList();
      JSONObject j = new JSONObject(r.getText());
      String accountId = getApiKey();
      checkResponse(j, r.getMessage());
      List<JSONObject> trds = j.getObjList("fills");
      for (JSONObject o : trds) {
        String symbol = o.str("symbol");
        MWInstrument inst = findInstrument(symbol);
        if (inst == null) {
          Util.log.warning("KFService::loadTradeHistory() instrument not found: " + symbol);
          continue;
        }
        // The side is BUY when it matches "BUY" through ini and SELL otherwise. Quantity and price
        // come straight from size and price, and fillTime goes through parseTime.
        Execution e = new Execution(LiveTicker.get(inst),
            o.str("fill_id"), "", accountId, "", "", o.str("order_id"),
            parseTime(o.str("fillTime")), "", o.ini("side", "BUY") ? BUY : SELL,
            o.getFloat("size"), o.getFloat("price"), true, 0, 0, 0);
        execs.add(e);
      }
      Executions.register(execs);
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      Util.log.warning("KFService::loadTradeHistory() error: " + ex.getMessage());
    } finally {
      tradesLoading = false;
    }
  }

  @Override
  public void syncOrders() throws MWException {
    if (ordersLoading || Util.isEmpty(apiKey)) return;

    try {
      ordersLoading = true;
      // Orders are cleared before the request, so if the request or parsing fails this service is
      // left with no orders in the directory.
      OrderDirectory.clearOrders(this);
      HttpResponse2 r = postSigned("/derivatives/api/v3/openorders", null);
      if (!r.isSuccessful()) throw new MWException(E_LOAD_ORDERS, r.getStatusCode(), r.getText());
      JSONObject j = new JSONObject(r.getText());
      String accountId = getApiKey();
      checkResponse(j, r.getMessage());
      List<JSONObject> orders = j.getObjList("openOrders");
      for (JSONObject o : orders) {
        String symbol = o.str("symbol");
        MWInstrument inst = findInstrument(symbol);
        if (inst == null) {
          Util.log.warning("KFService::loadOrders() instrument not found: " + symbol);
          continue;
        }
        MWOrder order = new MWOrder(accountId, LiveTicker.get(inst), parseOrderAction(o.str("side")), parseOrderType(o.str("orderType")), parseOrderStatus(o.str("status")));
        order.setOrderId(o.str("order_id"));
        // The total quantity is unfilled plus filled, so 3 unfilled and 2 filled give a quantity
        // of 5 with 2 filled.
        order.setQuantity(o.getFloat("unfilledSize") + o.getFloat("filledSize"));
        order.setFilled(o.getFloat("filledSize"));
        order.setLastModified(parseTime(o.str("lastUpdateTime")));
        order.setCreated(parseTime(o.str("receivedTime")));
        order.setLimitPrice(o.getFloat("limitPrice"));
        order.setAuxPrice(o.getFloat("stopPrice"));
        // Reduce-only orders are recorded as non-entry orders.
        order.setEntryOrder(!o.is("reduceOnly"));
        OrderDirectory.createOrder(order);
      }
    } catch (MWException ex) {
      throw ex;
    } catch (Exception ex) {
      Util.log.warning("KFService::loadTradeHistory() error: " + ex.getMessage());
    } finally {
      ordersLoading = false;
    }
  }

  /**
   * Returns quietly when no API key is set. Otherwise it throws E_KRAKEN_OCO_INVALID in every
   * case, passing it through sneakyThrow because the method declares no checked exception.
   */
  public void submitOco(List orders) {
    try {
      if (Util.isEmpty(apiKey)) return;
      throw new MWException(E_KRAKEN_OCO_INVALID);
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  public void placeOrder(MWOrder order) throws MWException {
    try {
      // A GUID fills in a missing client id, so cliOrdId is sent on every order.
      if (Util.isEmpty(order.getClientId())) order.setClientId(Util.newGUID());
      // A LinkedHashMap keeps the fields in insertion order when postForm encodes them for the
      // signature and for the body.
      Map m = new LinkedHashMap();
      // formatOrderType returns null for order types it does not map.
      m.put("orderType", formatOrderType(order.getType()));
      m.put("side", formatOrderAction(order.getAction()));
      m.put("size", order.format("adjustedQuantity"));
      m.put("symbol", order.getInstrument().getSymbol().toLowerCase());
      m.put("cliOrdId", order.getClientId());
      if (order.isLimit()) {
        m.put("limitPrice", order.format("adjustedLimitPrice"));
      }
      // Stop orders send stopPrice and trigger on the mark price. Trailing orders send the aux
      // price as the maximum deviation in quote currency. An order that reports both isStop and
      // isTrail gets both sets of fields.
      if (order.isStop()) {
        m.put("stopPrice", order.format("adjustedAuxPrice"));
        m.put("triggerSignal", "mark");
      }
      if (order.isTrail()) {
        m.put("trailingStopDeviationUnit", "QUOTE_CURRENCY");
        m.put("trailingStopMaxDeviation", order.format("adjustedAuxPrice"));
        m.put("triggerSignal", "mark");
      }
      HttpResponse2 r = postForm("/derivatives/api/v3/sendorder", m);
      if (!r.isSuccessful()) throw new MWException(E_PLACE_ORDER, r.getStatusCode(), r.getText());

      JSONObject j = new JSONObject(r.getText());
      checkResponse(j, r.getMessage());
      var send = j.obj("sendStatus");
      // Only the statuses placed, edited, partiallyFilled and filled count as accepted; any other
      // status throws, with the status text as both error arguments.
      if (!send.in("status", "placed", "edited", "partiallyFilled", "filled")) {
        throw new MWException(E_PLACE_ORDER, send.str("status"), send.str("status"));
      }
    }
    catch (MWException ex) {
      order.setRejected(true);
      order.setRejectCode("REJECTED");
      order.setRejectReason(ex.getMessage());
      ex.printStackTrace();
      if (order.isNew()) throw ex;
      OrderDirectory.orderRejected(order.getOrderId());
    }    
    catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(E_PLACE_ORDER, ex.getMessage());
    }
  }

  @Override
  public void modifyOrder(MWOrder order) throws MWException {
    try {
      if (Util.isEmpty(order.getClientId())) order.setClientId(Util.newGUID());
      Map m = new LinkedHashMap();
      // The edit names the order by orderId and sends only size, symbol and prices; side and type
      // are not sent.
      m.put("orderId", order.getOrderId());
      m.put("size", order.format("adjustedQuantity"));
      m.put("symbol", order.getInstrument().getSymbol().toLowerCase());
      if (order.isLimit()) {
        m.put("limitPrice", order.format("adjustedLimitPrice"));
      }
      if (order.isStop()) {
        m.put("stopPrice", order.format("adjustedAuxPrice"));
      }
      if (order.isTrail()) {
        m.put("trailingStopDeviationUnit", "QUOTE_CURRENCY");
        m.put("trailingStopMaxDeviation", order.format("adjustedAuxPrice"));
      }
      HttpResponse2 r = postForm("/derivatives/api/v3/editorder", m);
      if (!r.isSuccessful()) throw new MWException(E_PLACE_ORDER, r.getStatusCode(), r.getText());
      JSONObject j = new JSONObject(r.getText());
      checkResponse(j, r.getMessage());
    }
    catch (MWException ex) {
      order.setRejected(true);
      order.setRejectCode("REJECTED");
      order.setRejectReason(ex.getMessage());
      ex.printStackTrace();
      if (order.isNew()) throw ex;
      OrderDirectory.orderRejected(order.getOrderId());
    }    
    catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(E_PLACE_ORDER, ex.getMessage());
    }
  }

  /** Cancel specified order */
  public void cancelOrder(MWOrder o) {
    try {
      try {
        HttpResponse2 r = postForm("/derivatives/api/v3/cancelorder", Map.of(
          "order_id", o.getOrderId()));
        if (!r.isSuccessful()) throw new MWException(E_LOAD_ORDERS, r.getStatusCode(), r.getText());
        JSONObject j = new JSONObject(r.getText());
        checkResponse(j, r.getMessage());
      } catch (MWException ex) {
        throw ex;
      } catch (Exception ex) {
        ex.printStackTrace();
        throw new MWException(E_CANCEL_ORDER, ex.getMessage());
      }
    } catch (Throwable ex) {
      throw sneakyThrow(ex);
    }
  }

  @Override
  public ServiceListResult loadBars(BarRequest req, long fromTime, long toTime) {
    // Overridden requests get an empty result without any request being made.
    if (req.isOverridden()) return new ServiceListResult();
    int tries = 0;
    MWInstrument inst = req.getInstrument();
    int interval = req.getAdjustedInterval();
    // The start is rounded by Util.roundHour and converted to seconds, the unit the chart endpoint
    // takes for "from" and "to".
    long fromSecs = Util.roundHour(fromTime) / 1000L;

    // Interval 1440 maps to "1d" and any other interval to minutes, so 15 gives ".../15m".
    String url = "/api/charts/v1/trade/" + inst.getSymbol() + "/" + (interval == 1440 ? "1d" : interval + "m");
    Map<String, String> m = new LinkedHashMap();
    m.put("from", fromSecs + "");
    // "to" is sent only when toTime is not after the server time; otherwise the first page has no
    // upper bound.
    if (toTime <= getServerTime()) m.put("to", toTime / 1000L + "");
    BarSize bs = BarSize.getBarSize(LINEAR, interval);

    TreeSet<Bar2> set = new TreeSet<Bar2>();
    boolean ok = true;
    try {
      // Pages backwards for at most 10 requests, setting "to" to the earliest bar start seen. It
      // stops on a failed request, an empty set, more_candles false, the earliest start at or
      // before fromSecs, or a page that adds no new bar. For example, with fromSecs 1000 and an
      // earliest start of 5000, the next request uses to=5000; if that page reaches 900, paging
      // stops.
      while (ok && (tries < 10)) {
        tries++;
        HttpResponse2 r = getRequest(url, m);
        ok = r.isSuccessful();
        if (!ok) break;
        int size = set.size();
        JSONObject j = new JSONObject(r.getText());
        List<JSONObject> candles = j.getObjList("candles");
        for (JSONObject o : candles) {
          Bar2 b = createBar(inst, false, bs, o.getLong("time") , o.getFloat("open"), o.getFloat("high"), o.getFloat("low"), o.getFloat("close"), o.getFloat("volume"));
          if (b != null) set.add(b);
        }
        if (set.isEmpty()) break;
        ok = j.is("more_candles", false);
        long next = set.first().getStartTime();
        if ((next / 1000L <= fromSecs) || (set.size() <= size)) break;
        m.put("to", next / 1000L + "");
      }
      // The TreeSet orders the bars and drops duplicates where pages overlap.
      return new ServiceListResult(new ArrayList<>(set));
    } catch (Exception ex) {
      // On an exception the bars gathered so far are still returned, with the MWException error id
      // if there is one, else an empty id.
      String errorId = "";
      if (ex instanceof MWException ex2) errorId = ex2.getErrorId();
      return new ServiceListResult(new ArrayList<>(set), errorId, ex.getMessage());
    }
  }

  private String tickerProductId(Ticker t) { return instrumentProductId(t.getInstrument()); }
  /**
   * The product id is the service-specific symbol with "/" removed and upper-cased, so "ab/cd"
   * becomes "ABCD".
   */
  private String instrumentProductId(MWInstrument i) { return Util.replace(i.getSymbol(getServiceType()), "/", "").toUpperCase(); }

  /**
   * Drops the message silently when there is no socket or no map.
   */
  private void sendMessage(Map m) { if (socket != null && m != null) socket.sendText(JSONSerializable.toJSON(m), true); }

  @Override
  protected void updateSubscriptions(List quotes, List removeQuotes, List books, List removeBooks, List bars, List removeBars) {
    if (socket == null || !socket.isOpen()) {
      Util.log.warning("KFService::subscribe() connection lost!");
      return;
    }

    // Quotes and books
    List<String> prodIdList = new ArrayList<>();
    List<String> bookSubList = new ArrayList<>();
    List<String> bookUnsubList = new ArrayList<>();
    List<String> removeProdIdList = new ArrayList<>();
    for (Object o : quotes) {
      LiveTicker t = (LiveTicker)o;
      String id = tickerProductId(t).toUpperCase();
      prodIdList.add(id);
      // The shared static map records each subscribed product id against its ticker.
      subscribedTickers.put(id, t);
    }
    for (Object o : removeQuotes) {
      LiveTicker t = (LiveTicker)o;
      removeProdIdList.add(tickerProductId(t).toUpperCase());
    }
    for (Object o : books) {
      LiveTicker t = (LiveTicker)o;
      String id = tickerProductId(t).toUpperCase();
      bookSubList.add(id);
      // Each book subscription installs a fresh OrderBook for the ticker before the subscribe
      // message goes out.
      setBook(t, new OrderBook(t));
      subscribedTickers.put(id, t);
    }
    for (Object o : removeBooks) {
      LiveTicker t = (LiveTicker)o;
      bookUnsubList.add(tickerProductId(t).toUpperCase());
    }

    if (!Util.isEmpty(prodIdList)) {
      sendMessage(Map.of("event", "subscribe", "feed", "ticker", "product_ids", prodIdList));
      sendMessage(Map.of("event", "subscribe", "feed", "trade", "product_ids", prodIdList));
    }

    if (!Util.isEmpty(bookSubList)) {
      sendMessage(Map.of("event", "subscribe", "feed", "book", "product_ids", bookSubList));
    }
    if (!Util.isEmpty(removeProdIdList)) {
      sendMessage(Map.of("event", "unsubscribe", "feed", "ticker", "product_ids", removeProdIdList));
      sendMessage(Map.of("event", "unsubscribe", "feed", "trade", "product_ids", removeProdIdList));
    }
    if (!Util.isEmpty(bookUnsubList)) {
      sendMessage(Map.of("event", "unsubscribe", "feed", "book", "product_ids", bookUnsubList));
    }
  }

  /**
   * Replaced by connect and set to null by disconnect; sendMessage, updateSubscriptions and
   * consumeBookUpdates all check it before use.
   */
  WebSocket socket;

  /**
   * The listener receives this service and the consumer. Any failure to open the socket becomes
   * E_CONNECTION_FAILED.
   */
  private WebSocket connectSocket(String url, AsyncConsumer con) throws MWException {
    try {
      return new WebSocketFactory()
        .createSocket(url)
        .addListener(new KrakenSocketListener(this, con))
        .connect();
    } catch (Exception ex) {
      ex.printStackTrace();
      throw new MWException(E_CONNECTION_FAILED, ex.getMessage());
    }
  }

  private HttpResponse2 getPublic(String path) {
    return getRequest(path, null);
  }

  private HttpResponse2 getRequest(String path, Map params) {
    ResultHolder holder = new ResultHolder();
    // A relative path without a leading slash gets one, and absolute http URLs are kept as they
    // are.
    if (!path.startsWith("/") && !path.startsWith("http")) path = "/" + path;
    final var finalPath = path;
    submitTask(path, () -> {
      String url = finalPath;
      if (!url.startsWith("http")) url = restBaseUrl() + finalPath;
      // While the service manager shuts down the task returns without a response. The holder is then
      // left unset, and callers go on to call isSuccessful on whatever holder.get() returns.
      if (ServiceManager.isShutdown()) return;
      // Public requests are unsigned and use a 60000 timeout (TIMEOUT_MS * 12).
      HttpResponse2 userFeeResp = HttpUtils.fetch(url, null, params, TIMEOUT_MS * 12);
      holder.set(userFeeResp);
    });
    return (HttpResponse2)holder.get();
  }

  /**
   * Header building and the request both run inside syncLock, so within one instance nonces are
   * issued in the same order as requests are sent. Failures are logged and rethrown as E_HTTP_POST
   * with the cause attached.
   */
  private HttpResponse2 postSigned(final String urlPath, final Map params) {
    final ResultHolder holder = new ResultHolder();
    submitTask(urlPath, () -> {
      try {
        synchronized (syncLock) {
          if (ServiceManager.isShutdown()) return;
          Map hdrs = buildAuthHeaders(urlPath, params);
          HttpResponse2 userFeeResp = HttpUtils.fetch(restBaseUrl() + urlPath, hdrs, params, TIMEOUT_MS * 12);
          holder.set(userFeeResp);
        }
      } catch (Exception ex) {
        Util.log.info("KFService::post() Error: " + ex.getMessage() + " url: " + restBaseUrl() + urlPath);
        throw new MWException(ex, E_HTTP_POST, ex.getMessage());
      }
    });
    return (HttpResponse2)holder.get();
  }

  /**
   * The signature covers the form-encoded params, the nonce and the path. It is sent as Authent
   * alongside APIKey and Nonce.
   */
  private Map buildAuthHeaders(String urlPath, Map params) {
    if (!urlPath.startsWith("/")) urlPath = "/" + urlPath;
    String nonce = nextNonce();
    String postData = HttpUtils.encodeForm(params);
    String sign = signRequest(urlPath, nonce, postData);

    Map hdrs = new LinkedHashMap();
    hdrs.put("APIKey", apiKey);
    hdrs.put("Nonce", nonce);
    hdrs.put("Authent", sign);
    return hdrs;
  }

  /**
   * The same params are form-encoded for both the signature and the body, so the signed postData
   * matches what is sent. An MWException passes through unwrapped.
   */
  private HttpResponse2 postForm(final String urlPath, final Map params) {
    final var holder = new ResultHolder();
    submitTask(urlPath, () -> {
      try {
        synchronized (syncLock) {
          if (ServiceManager.isShutdown()) return;
          Map hdrs = buildAuthHeaders(urlPath, params);
          HttpResponse2 resp = HttpUtils.postString(restBaseUrl() + urlPath, hdrs, HttpUtils.encodeForm(params), "application/x-www-form-urlencoded", TIMEOUT_MS * 12);
          holder.set(resp);
        }
      } catch (MWException ex) {
        throw ex;
      } catch (Exception ex) {
        Util.log.info("KFService::post() Error: " + ex.getMessage() + " url: " + restBaseUrl() + urlPath);
        throw new MWException(ex, E_HTTP_POST, ex.getMessage());
      }
    });
    return (HttpResponse2)holder.get();
  }

  /**
   * Every REST helper runs its task through runNow.
   */
  private void submitTask(String id, Task task) {
    runNow(task);
  }

  /**
   * Acts only when the "result" field equals "error". The message comes from "error" if it has
   * text, else from the comma-joined "errors" list; when neither is present the method returns
   * normally.
   */
  private void checkResponse(JSONObject j, String payload) throws MWException {
    if (!j.in("result", "error")) return;
    if (!Util.isEmpty(j.str("error"))) throw new MWException(ErrorMessages.E_SEND_REQUEST, payload, j.str("error"));
    if (j.has("errors")) throw new MWException(ErrorMessages.E_SEND_REQUEST, payload, Util.separate(j.getStringList("errors"), ","));
  }

  // Implementation

  final String getApiKey() { return apiKey; }

  // Fields
  private AsyncConsumer userConsumer = new KrakenFuturesHandler(this, "Kraken Futures User Consumer");
  /**
   * Both are set by connect from the service record; apiKey also serves as the account id.
   */
  private String apiKey, apiSecret;

  /**
   * When no order is given, a new one is built with direction 1 as BUY and anything else as SELL,
   * in SUBMITTED status. A positive filled amount sets PARTIALLY_FILLED, otherwise the status is
   * kept. Times are read as numbers directly, without parseTime.
   */
  MWOrder updateOrder(MWOrder order, JSONObject o, MWInstrument inst) {
    if (order == null) {
      order = new MWOrder(getApiKey(), LiveTicker.get(inst), o.getInt("direction") == 1 ? BUY : SELL, parseOrderType(o.str("type")), SUBMITTED);
    }
    order.setClientId(o.str("cli_ord_id"));
    order.setOrderId(o.str("order_id"));
    order.setQuantity(o.getFloat("qty"));
    order.setFilled(o.getFloat("filled"));
    order.setLastModified(o.getLong("last_update_time"));
    order.setCreated(o.getLong("time"));
    order.setEntryOrder(!o.is("reduce_only"));
    order.setLimitPrice(o.getFloat("limit_price"));
    order.setAuxPrice(o.getFloat("stop_price"));
    if (order.getFilled() > 0) order.setStatus(PARTIALLY_FILLED);
    return order;
  }

  /**
   * Guard flags that stop overlapping position, fill and order loads.
   */
  private boolean tradesLoading = false, ordersLoading = false, positionsLoading = false;

  /**
   * Key under which each handshake step in connect waits for its reply.
   */
  String requestId = Util.newGUID();
  /**
   * A distinct lock object for each instance that serializes signed requests and nonce generation.
   */
  private String syncLock = new String("REQ_SYNC2:" + Util.newGUID());

  static Map subscribedTickers = Collections.synchronizedMap(new HashMap());

  private static Map krakenInstruments = Collections.synchronizedMap(new HashMap());

  /**
   * Starts empty; signChallenge signs whatever value it holds at the time of the call.
   */
  String challenge = "";
  String lastError = "";
  /**
   * Hashes the challenge with SHA-256, signs the digest with HMAC-SHA512 keyed by the
   * base64-decoded secret, and returns the base64 result, or null on any failure.
   */
  private String signChallenge() {
    try {
      String message = challenge;
      // Hash message with sha256
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      digest.update(message.getBytes());
      byte[] hashMessage = digest.digest();
      // Decode secret with base64
      var secretKey = Base64.decodeBase64(apiSecret.getBytes());
      // Hash message and secret with shasum512
      Mac mac = Mac.getInstance("HmacSHA512");
      mac.init(new SecretKeySpec(secretKey, "HmacSHA512"));
      byte[] signature = mac.doFinal(hashMessage);

      return new String(Base64.encodeBase64(signature));
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  private int nonceCounter = 0;
  /**
   * The nonce is the current milliseconds followed by the counter padded to four digits, so a time
   * T with counter 7 gives T + "0007". Counts above 9999 add a fifth digit.
   */
  private String nextNonce() { //64 bit dec
    nonceCounter++;
    return new Date().getTime() + String.format("%04d", nonceCounter);
  }

  /**
   * Strips the 12-character "/derivatives" prefix before signing, so
   * "/derivatives/api/v3/sendorder" is signed as "/api/v3/sendorder". Returns an empty string on
   * failure.
   */
  private String signRequest(final String endP, final String nonce, final String postData) {
    try {
      var endpoint = endP;
      if (endpoint.startsWith("/derivatives")) endpoint = endpoint.substring(12);
      // STEP 1: concatenate postData, nonce + endpoint
      String message = postData + nonce + endpoint;

      // STEP 2: hash the result of step 1 with SHA-256
      MessageDigest md = MessageDigest.getInstance("SHA-256");
      byte[] hash = md.digest(message.getBytes(StandardCharsets.UTF_8));

      // STEP 3: base64 decode apiPrivateKey
      byte[] secretDecoded = java.util.Base64.getDecoder().decode(apiSecret);

      // STEP 4: use result of step 3 to hash the result of step 2 with HMAC-SHA-512
      Mac mac = Mac.getInstance("HmacSHA512");
      mac.init(new SecretKeySpec(secretDecoded, "HmacSHA512"));
      byte[] apiSignature = mac.doFinal(hash);

      // STEP 5: base64 encode the result of step 4 and return
      return java.util.Base64.getEncoder().encodeToString(apiSignature);
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return "";
  }

  /**
   * An empty side gives null; an unknown side is printed and treated as BUY.
   */
  static Enums.OrderAction parseOrderAction(String s) {
    if (isEmpty(s)) return null;
    switch (s) {
    case "buy": return BUY;
    case "sell": return SELL;
    default:
      System.err.println("unknown order action: " + s);
      return BUY;
    }
  }

  static String formatOrderAction(Enums.OrderAction action) {
    // A null action is sent as "buy".
    if (action == null) return "buy";
    return action.isBuy() ? "buy" : "sell";
  }

  /**
   * An empty type gives MKT; unknown types are printed and also fall back to MKT. ioc maps to MKT,
   * and limit, post and take_profit map to LMT.
   */
  static Enums.OrderType parseOrderType(String s) {
    if (isEmpty(s)) return Enums.OrderType.MKT;
    switch (s) {
      case "ioc":
      case "mkt": return Enums.OrderType.MKT;
      case "limit":
      case "lmt":
      case "post":
      case "take_profit": return Enums.OrderType.LMT;
      case "stop":
      case "stp": return Enums.OrderType.STP;
      case "trailing_stop": return Enums.OrderType.TRAIL;
    default:
      System.err.println("unknown order type: " + s);
      return Enums.OrderType.MKT;
    }
  }

  static String formatOrderType(Enums.OrderType type) {
    // Types other than the four mapped here are printed and return null.
    if (isEmpty(type)) return null;
    switch (type) {
      case MKT: return "mkt";
      case LMT: return "lmt";
      case STP: return "stp";
      case TRAIL: return "trailing_stop";
      default:
        System.err.println("unknown order type: " + type);
        return null;
    }
  }

  /**
   * Accepts both lower-camel and upper-case status spellings; an empty status gives null and an
   * unknown one is printed and mapped to BUSTED.
   */
  static Enums.OrderStatus parseOrderStatus(String s) {
    if (isEmpty(s)) return null;
    switch (s) {
      case "placed":
      case "edited":
      case "untouched": case "ENTERED_BOOK": return SUBMITTED;
      case "marketSuspended":
      case "marketInactive": return SUSPENDED;
      case "filled":
      case "FULLY_EXECUTED": return FILLED;
      case "partiallyFilled": return PARTIALLY_FILLED;
      case "cancelled":
      case "CANCELLED": return CANCELED;
      default:
        System.err.println("unknown order status: " + s);
        return BUSTED;
    }    
  }

  /**
   * SimpleDateFormat keeps mutable state while parsing, so parseTime locks on it; UTC is set once
   * in the static block.
   */
  private static SimpleDateFormat dateFormat3 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
  static {
    dateFormat3.setTimeZone(UTC);
  }

  /**
   * Strips a trailing Z and appends ".000" when there is no fraction, so "10:15:30Z" at the end
   * becomes "10:15:30.000" before parsing as UTC. A parse failure returns 0; a null argument
   * throws before the try.
   */
  static long parseTime(String datetime) {
    if (datetime.endsWith("Z")) datetime = datetime.substring(0, datetime.lastIndexOf('Z'));
    if (datetime.indexOf('.') < 0) datetime += ".000";
    try {
      synchronized(dateFormat3) {
        return dateFormat3.parse(datetime).getTime();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
      Util.log.severe("OANDAV20::parseDateTime() bad string: " + datetime);
      return 0L;
    }      
  }

  /** Rethrows a checked exception without declaring it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    // The cast to T is unchecked, so the original throwable is rethrown unchanged; the
    // RuntimeException return type only lets callers write throw sneakyThrow(ex).
    throw (T) thrown;
  }

  /**
   * Set by connect and cancelled and cleared by disconnect.
   */
  ScheduledFuture heartbeatFuture;
  private Runnable heartbeatTask = new KrakenFuturesHeartbeat(this);

}
