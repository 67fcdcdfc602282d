package app.bitstamp;

import com.melsanex.common.MWException;
import com.melsanex.common.Util;
import com.melsanex.common.util.HttpResponse2;
import com.melsanex.common.util.HttpUtils;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.Enums.InstrumentType;
import com.melsanex.platform.common.Enums.OrderAction;
import com.melsanex.platform.common.Enums.OrderStatus;
import com.melsanex.platform.common.Enums.OrderType;
import com.melsanex.platform.common.Enums.TIF;
import com.melsanex.platform.databean.Account;
import com.melsanex.platform.databean.Balance;
import com.melsanex.platform.databean.BalanceDirectory;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.MWOrder;
import com.melsanex.platform.databean.OrderDirectory;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.BarSizeType;
import com.melsanex.platform.service.AsyncConsumer;
import com.melsanex.platform.service.BarRequest;
import com.melsanex.platform.service.OrderBook;
import com.melsanex.platform.service.RetryBackoff;
import com.melsanex.platform.service.ServiceRecord;
import com.melsanex.platform.service.TickHandler;
import com.melsanex.platform.service.history.ServiceBase;
import com.melsanex.platform.service.history.ServiceListResult;

import app.bars.Bar2;

import java.net.URI;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Live connection to Bitstamp: market data over the public websocket (trades, order book snapshots
 * and diffs), balances and orders over the signed v2 REST interface.
 */
public class BitstampService2 extends ServiceBase {
  final static String baseUrl = "https://www.bitstamp.net";
  final static String host = "www.bitstamp.net";
  final static String wsUrl = "wss://ws.bitstamp.net";
  private String apiKey;
  private String apiSecret;
  private WebSocket socket;
  private BitstampOrderPoller orderPoller;
  private boolean loadingOrders = false;
  /** Subscribed tickers by channel key, e.g. "btcusd" for BTC/USD. */
  static Map tickersByKey = Collections.synchronizedMap(new HashMap());
  AsyncConsumer messageConsumer = new BitstampMessageHandler(this, "Bitstamp Msg Consumer");

  public BitstampService2() {
    super(new BitstampService());
  }

  @Override
  protected boolean hasServerMsgConsumer() {
    // Ticks from the message handler come in through postCmd2.
    return true;
  }

  @Override
  protected void handleCommand(Object cmd) {
    if (cmd instanceof TickHandler)
      postQuote((TickHandler)cmd);
  }

  @Override
  public boolean connect(ServiceRecord account, boolean auth_only) throws MWException {
    apiKey = account.getSymbol();
    apiSecret = account.getExchange();
    connected = false;
    if (!Util.isEmpty(apiKey)) {
      // The balance request doubles as a credential check.
      HttpResponse2 response = privateRequest("/api/v2/balance/", null);
      checkResponse(response);
    }
    if (auth_only)
      return true;
    startThreads();
    messageConsumer.start();
    consumeBookUpdates();
    connected = true;
    if (!Util.isEmpty(apiKey))
      orderPoller = new BitstampOrderPoller(this);
    notifyDataChanged();
    return true;
  }

  @Override
  public void disconnect() {
    try {
      if (orderPoller != null)
        orderPoller.cancelPoll();
      // See consumeBookUpdates: no close callback may follow a requested disconnect.
      if (socket != null)
        socket.abort();
    } catch (Exception e) {
      e.printStackTrace();
    }
    finally {
      orderPoller = null;
      socket = null;
      connected = false;
      messageConsumer.stop();
      stopThreads();
    }
  }

  /**
   * Opens a new websocket (closing the old one) and subscribes every current ticker again.
   */
  void consumeBookUpdates() throws MWException {
    WebSocket old = socket;
    socket = null;
    if (old != null) {
      try {
        // Dropped without a close handshake, so no late close of the old socket reaches the
        // listener and starts another reconnect.
        old.abort();
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    try {
      socket = HttpClient.newHttpClient().newWebSocketBuilder().buildAsync(new URI(wsUrl), new BitstampWebSocketListener(this)).join();
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, Util.getMessage(e));
    }
    if (connected)
      notifyDataChanged();
  }

  /** Shows an error of this connection to the user. */
  void reportError(String msg) {
    showError(getServiceName(), msg);
  }

  /** True while the service is connected, when a lost websocket is opened again. */
  boolean supportsTrading() {
    return isConnected();
  }

  /** The websocket was closed: threads waiting on an answer are woken before the reconnect. */
  void markDisconnected() {
    wakeWaiters();
  }

  /** Replaces the book of the ticker with a full snapshot. */
  void updateBook(LiveTicker ticker, OrderBook book) {
    setBook(ticker, book);
  }

  /** Publishes the changed book of the ticker. */
  void refreshBook(LiveTicker ticker) {
    postBookUpdate(ticker);
  }

  /**
   * Polls the open orders for BitstampOrderPoller; false, which slows the poller down, when order
   * entry is off (no key or not connected).
   */
  boolean supportsOrderEntry() throws MWException {
    if (Util.isEmpty(apiKey) || !isConnected())
      return false;
    loadOpenOrders();
    return true;
  }

  /** Follows a working order: once the market reaches it, its state is polled (BitstampOrderTask). */
  private void watchOrder(MWOrder order) {
    if (order.isActive() && !RetryBackoff.isAttached(order))
      order.getTicker().addPropertyChangeListener(new BitstampOrderTask(this, order, this));
  }

  /**
   * Reads the state of one order; true when the poll completed.
   */
  boolean pollOrderStatus2(MWOrder order) {
    if (Util.isEmpty(apiKey) || Util.isEmpty(order.getOrderId()))
      return false;
    try {
      JSONObject json = postJSON("/api/v2/order_status/", Map.of("id", order.getOrderId()));
      updateOrder(order, json);
      return true;
    }
    catch (Exception e) {
      Util.log.warning("BSService::pollOrderStatus() " + Util.getMessage(e));
      return false;
    }
  }

  @Override
  public void refreshInfo() throws MWException {
    if (Util.isEmpty(apiKey))
      return;
    JSONObject json = postJSON("/api/v2/balance/", null);
    Account account = new Account(apiKey);
    account.setAccountName("Bitstamp");
    account.setUseAccountName(true);
    addAccount(account);
    // Keys come as <currency>_balance / <currency>_available; zero balances are skipped.
    List balances = new ArrayList();
    Iterator it = json.keySet().iterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      if (!key.endsWith("_balance"))
        continue;
      float tot = json.getFloat(key);
      if (tot == 0.0F)
        continue;
      String cur = key.substring(0, key.length() - "_balance".length()).toUpperCase();
      Balance balance = BalanceDirectory.get(apiKey, cur);
      if (balance == null)
        balance = new Balance(apiKey, cur);
      balance.setAvailable(json.getFloat(cur.toLowerCase() + "_available", tot));
      balances.add(balance);
    }
    BalanceDirectory.update(balances, apiKey);
  }

  @Override
  public void syncOrders() throws MWException {
    OrderDirectory.clearOrders(this);
    if (Util.isEmpty(apiKey))
      return;
    loadOpenOrders();
  }

  /** Loads the open orders into the order directory. */
  private void loadOpenOrders() throws MWException {
    if (loadingOrders)
      return;
    try {
      loadingOrders = true;
      HttpResponse2 response = privateRequest("/api/v2/open_orders/all/", null);
      checkResponse(response);
      JSONArray arr = new JSONArray(response.getText());
      List open = new ArrayList();
      for (int i = 0; i < arr.length(); i++) {
        MWOrder order = toOrder(arr.getJSONObject(i));
        if (order != null)
          open.add(order.getOrderId());
      }
      // Orders of this account that are no longer open are polled once to learn how they ended.
      Iterator it = OrderDirectory.getOpenOrders(apiKey).iterator();
      while (it.hasNext()) {
        MWOrder o = (MWOrder)it.next();
        if (o.isActive() && !open.contains(o.getOrderId()))
          pollOrderStatus2(o);
      }
    }
    finally {
      loadingOrders = false;
    }
  }

  private MWOrder toOrder(JSONObject json) {
    String pair = json.str("currency_pair");
    MWInstrument inst = MWInstrument.get(pair, getServiceType());
    if (inst == null) {
      Util.log.warning("BSService::toOrder() instrument not found: " + pair);
      return null;
    }
    String oid = json.str("id");
    boolean create = false;
    MWOrder order = OrderDirectory.findOrder(apiKey, oid);
    if (order == null) {
      // type 0 is a buy, 1 a sell; open orders listed by the exchange are limit orders.
      OrderAction action = json.getInt("type") == 0 ? OrderAction.BUY : OrderAction.SELL;
      order = new MWOrder(apiKey, oid, LiveTicker.get(inst), action, OrderType.LMT, OrderStatus.SUBMITTED);
      order.setTif(TIF.GTC);
      create = true;
    }
    order.setLimitPrice(json.getFloat("price"));
    order.setQuantity(json.getFloat("amount"));
    if (json.has("client_order_id"))
      order.setClientId(json.str("client_order_id"));
    Date created = parseDate(json.str("datetime"), dateFormat);
    if (created != null)
      order.setCreated(created.getTime());
    if (create)
      OrderDirectory.createOrder(order);
    else
      OrderDirectory.orderModified(oid);
    watchOrder(order);
    return order;
  }

  /** Applies an order_status answer: "Open", "Finished" or "Canceled", with the fills made. */
  private void updateOrder(MWOrder order, JSONObject json) {
    String status = json.str("status");
    float filled = 0, cost = 0;
    long lastFill = 0;
    JSONArray trans = json.has("transactions") ? json.getJSONArray("transactions") : new JSONArray();
    String base = order.getAcctInstrument().getSymbol(getServiceType());
    base = base.substring(0, base.indexOf('/') < 0 ? base.length() : base.indexOf('/')).toLowerCase();
    for (int i = 0; i < trans.length(); i++) {
      JSONObject t = trans.getJSONObject(i);
      float qty = t.getFloat(base);
      filled += qty;
      cost += qty * t.getFloat("price");
      Date d = parseDate(t.str("datetime"), dateFormat);
      if (d != null && d.getTime() > lastFill)
        lastFill = d.getTime();
    }
    if (filled > 0) {
      order.setFilled(filled);
      order.setAvgFillPrice(cost / filled);
      if (lastFill > 0)
        order.setLastFillTime(lastFill);
    }
    switch (status) {
    case "Finished":
      order.setStatus(OrderStatus.FILLED);
      OrderDirectory.orderFilled(order);
      return;
    case "Canceled":
      OrderDirectory.cancelOrder(order.getOrderId());
      return;
    default:
      if (filled > 0)
        order.setStatus(OrderStatus.PARTIALLY_FILLED);
      OrderDirectory.orderModified(order.getOrderId());
    }
  }

  @Override
  public void placeOrder(MWOrder o) throws MWException {
    try {
      if (Util.isEmpty(o.getClientId()))
        o.setClientId("" + Util.random(0, 999999999));
      String pair = getPairKey(o.getAcctInstrument());
      String side = o.isBuy() ? "buy" : "sell";
      Map params = new LinkedHashMap();
      params.put("amount", Util.formatFloat(o.getAdjustedQuantity()));
      String uri;
      if (o.getType() == OrderType.MKT) {
        uri = "/api/v2/" + side + "/market/" + pair + "/";
      }
      else {
        uri = "/api/v2/" + side + "/" + pair + "/";
        params.put("price", Util.formatFloat(o.getAdjustedLimitPrice()));
        if (o.getTif() == TIF.DAY)
          params.put("daily_order", "True");
        else if (o.getTif() == TIF.IOC)
          params.put("ioc_order", "True");
      }
      params.put("client_order_id", o.getClientId());
      JSONObject json = postJSON(uri, params);
      OrderDirectory.assignNewOrderId(o, json.str("id"));
      o.commitChanges();
      o.setOrderDate(new Date());
      o.setStatus(OrderStatus.SUBMITTED);
      OrderDirectory.orderModified(o.getOrderId());
      watchOrder(o);
    }
    catch (MWException e) {
      o.setRejected(true);
      o.setRejectCode("REJECTED");
      o.setRejectReason(e.getMessage());
      if (!o.isNew())
        OrderDirectory.orderRejected(o.getOrderId());
      else
        throw e;
    }
    catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_PLACE_ORDER, e.getMessage());
    }
  }

  @Override
  public void modifyOrder(MWOrder order) throws MWException {
    // Bitstamp has no order replace: the order is cancelled, then placed again.
    sendCancel(order);
    placeOrder(order);
  }

  @Override
  public void cancelOrder(MWOrder order) {
    // The base gives cancelOrder no checked exception: a refused cancel is shown and the order
    // stays as it is.
    try {
      sendCancel(order);
    }
    catch (MWException e) {
      reportError(e.getMessage());
      return;
    }
    OrderDirectory.cancelOrder(order.getOrderId());
  }

  private void sendCancel(MWOrder o) throws MWException {
    try {
      postJSON("/api/v2/cancel_order/", Map.of("id", o.getOrderId()));
    }
    catch (MWException e) { throw e;
    } catch (Exception e) {
      e.printStackTrace();
      throw new MWException(ErrorCodes.E_CANCEL_ORDER, e.getMessage());
    }
  }

  @Override
  public ServiceListResult loadBars(BarRequest req, long from, long to) {
    List bars = new ArrayList();
    MWInstrument inst = req.getInstrument();
    int interval = req.getAdjustedInterval();
    Map params = new LinkedHashMap();
    params.put("step", (interval * 60) + "");
    params.put("limit", "1000");
    params.put("start", (from / 1000L) + "");
    params.put("end", (to / 1000L) + "");
    try {
      HttpResponse2 response = HttpUtils.fetch(baseUrl + "/api/v2/ohlc/" + getPairKey(inst) + "/", null, params, 60000);
      checkResponse(response);
      BarSize barSize = BarSize.getBarSize(BarSizeType.LINEAR, interval);
      JSONArray ohlc = new JSONObject(response.getText()).obj("data").getJSONArray("ohlc");
      for (int i = 0; i < ohlc.length(); i++) {
        JSONObject bar = ohlc.getJSONObject(i);
        Bar2 newBar = createBar(inst, false, barSize, bar.getLong("timestamp") * 1000L, bar.getFloat("open"), bar.getFloat("high"),
          bar.getFloat("low"), bar.getFloat("close"), bar.getFloat("volume"));
        if (newBar != null)
          bars.add(newBar);
      }
      return new ServiceListResult(bars);
    }
    catch (Exception e) {
      String err = "";
      if (e instanceof MWException)
        err = ((MWException)e).getErrorId();
      return new ServiceListResult(bars, err, e.getMessage());
    }
  }

  @Override
  protected void updateSubscriptions(List sub, List unsub, List oSub, List oUnsub, List time, List event) {
    if (socket == null) {
      Util.log.warning("BSService::subscribe() connection lost!");
      return;
    }
    Iterator it = sub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      String key = getPairKey(lt.getInstrument());
      tickersByKey.put(key, lt);
      send("bts:subscribe", "live_trades_" + key);
      // The top of book comes from the book channel, so every level 1 ticker reads it.
      send("bts:subscribe", "order_book_" + key);
    }
    it = unsub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      String key = getPairKey(lt.getInstrument());
      send("bts:unsubscribe", "live_trades_" + key);
      if (!containsLevel2(lt)) {
        send("bts:unsubscribe", "order_book_" + key);
        removeBook(lt);
      }
    }
    it = oSub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      String key = getPairKey(lt.getInstrument());
      tickersByKey.put(key, lt);
      // The snapshot channel creates the book; the diff channel keeps it current.
      send("bts:subscribe", "order_book_" + key);
      send("bts:subscribe", "diff_order_book_" + key);
    }
    it = oUnsub.iterator();
    while (it.hasNext()) {
      LiveTicker lt = (LiveTicker)it.next();
      String key = getPairKey(lt.getInstrument());
      send("bts:unsubscribe", "diff_order_book_" + key);
      if (!containsLevel1(lt))
        send("bts:unsubscribe", "order_book_" + key);
      removeBook(lt);
    }
  }

  private void send(String event, String channel) {
    JSONObject data = new JSONObject();
    data.put("channel", channel);
    JSONObject obj = new JSONObject();
    obj.put("event", event);
    obj.put("data", data);
    WebSocket ws = socket;
    if (ws == null)
      return;
    // The socket takes one text frame at a time.
    synchronized (ws) {
      ws.sendText(obj.toString(), true).join();
    }
  }

  /** The channel and REST key of an instrument: "BTC/USD" gives "btcusd". */
  private String getPairKey(MWInstrument inst) {
    return Util.replace(inst.getSymbol(getServiceType()), "/", "").toLowerCase();
  }

  private JSONObject postJSON(String uri, Map params) throws MWException {
    HttpResponse2 response = privateRequest(uri, params);
    checkResponse(response);
    try {
      JSONObject json = new JSONObject(response.getText());
      // Errors come back as {"status": "error", "reason": ...}.
      if (json.ini("status", "error"))
        throw new MWException(ErrorCodes.E_CALL_ACTION, json.str("reason"));
      return json;
    }
    catch (MWException e) { throw e;
    } catch (Exception e) {
      throw new MWException(ErrorCodes.E_CALL_ACTION, e.getMessage());
    }
  }

  private void checkResponse(HttpResponse2 response) throws MWException {
    if (response == null)
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, baseUrl);
    if (!response.isSuccessful())
      throw new MWException(ErrorCodes.E_CALL_ACTION, response.getStatusCode() + " " + response.getText());
  }

  /**
   * A signed v2 request: the signature is HMAC-SHA256 (hex) of "BITSTAMP " + key, the method, host,
   * path, content type, nonce, timestamp, "v2" and the body.
   */
  private HttpResponse2 privateRequest(String uri, Map params) throws MWException {
    String body = HttpUtils.encodeForm(params);
    String contentType = Util.isEmpty(body) ? "" : "application/x-www-form-urlencoded";
    String nonce = UUID.randomUUID().toString();
    String timestamp = System.currentTimeMillis() + "";
    String msg = "BITSTAMP " + apiKey + "POST" + host + uri + contentType + nonce + timestamp + "v2" + body;
    Map headers = new LinkedHashMap();
    headers.put("X-Auth", "BITSTAMP " + apiKey);
    headers.put("X-Auth-Signature", sign(msg));
    headers.put("X-Auth-Nonce", nonce);
    headers.put("X-Auth-Timestamp", timestamp);
    headers.put("X-Auth-Version", "v2");
    return HttpUtils.postString(baseUrl + uri, headers, body, contentType, 60000);
  }

  private String sign(String msg) throws MWException {
    try {
      Mac mac = Mac.getInstance("HmacSHA256");
      mac.init(new SecretKeySpec(apiSecret.getBytes("UTF-8"), "HmacSHA256"));
      byte[] digest = mac.doFinal(msg.getBytes("UTF-8"));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest)
        sb.append(String.format("%02x", b & 0xff));
      return sb.toString();
    }
    catch (Exception e) {
      throw new MWException(ErrorCodes.E_CONNECTION_FAILED, e.getMessage());
    }
  }

  private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  static {
    // The exchange reports its times in UTC.
    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
  }
}
